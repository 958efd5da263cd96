/*
 * Passes each logged event and its parameters unchanged to the analytics connector, always under
 * the fixed first argument "clx", so every forwarded event shares that value.
 */
package analytics;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;

public class FirebaseEventForwarder implements AnalyticsEventLogger {
    private final AnalyticsConnector analyticsConnector;

    public FirebaseEventForwarder(AnalyticsConnector analyticsConnector) {
        this.analyticsConnector = analyticsConnector;
    }

    @Override
    public void logEvent(String event, Bundle params) {
        analyticsConnector.logEvent("clx", event, params);
    }
}
