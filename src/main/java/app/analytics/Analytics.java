/*
 * The app's analytics facade. Each report becomes an event name and a Bundle handed to the
 * analytics/ package's AnalyticsEventLogger: FirebaseEventForwarder over an AnalyticsConnector
 * when one is available, NoOpEventLogger when none is. Nothing is tracked while Prefs.enabled
 * (debug) is on, and a failing report never reaches the caller.
 */
package app.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import analytics.AnalyticsEventLogger;
import analytics.FirebaseEventForwarder;
import analytics.NoOpEventLogger;
import app.sports.util.Prefs;

public final class Analytics {
    /** The connector on this machine: the stand-in analytics back end, when it is in the build. */
    private static final String CONNECTOR = "stubs.analytics.RecordingAnalyticsConnector";
    private static AnalyticsEventLogger logger;

    private Analytics() {
    }

    private static synchronized AnalyticsEventLogger logger() {
        if (logger == null) {
            try {
                logger = new FirebaseEventForwarder(
                        (AnalyticsConnector) Class.forName(CONNECTOR).getField("INSTANCE").get(null));
            } catch (Exception e) {
                logger = new NoOpEventLogger();
            }
        }
        return logger;
    }

    private static void send(String name, Bundle params) {
        if (Prefs.enabled) return;
        try {
            logger().logEvent(name, params);
        } catch (Exception e) {
        }
    }

    private static Bundle event(String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("action", action);
        params.putString("label", label);
        return params;
    }

    public static void startSession() {
        logger();
    }

    public static void trackScreen(String name) {
        Bundle params = new Bundle();
        params.putString("screen_name", name);
        send("screen_view", params);
    }

    /** A screen report carrying a numbered dimension and its value. */
    public static void trackScreen(int dimension, String value) {
        Bundle params = new Bundle();
        params.putInt("dimension", dimension);
        params.putString("dimension_value", value);
        send("screen_view", params);
    }

    public static void trackEvent(String category, String action, String label) {
        send("event", event(category, action, label));
    }

    public static void trackEvent(String category, String action, String label, long value) {
        Bundle params = event(category, action, label);
        params.putLong("value", value);
        send("event", params);
    }

    public static void trackShare(String network, String action, String target) {
        Bundle params = new Bundle();
        params.putString("network", network);
        params.putString("action", action);
        params.putString("target", target);
        send("social", params);
    }
}
