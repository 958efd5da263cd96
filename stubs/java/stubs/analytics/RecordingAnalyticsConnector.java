/*
 * STAND-IN for the analytics back end behind Firebase's AnalyticsConnector (served interface from
 * firebase-measurement-connector; its implementation is the Firebase Analytics service, which is
 * not rebuilt). app.analytics.Analytics finds INSTANCE by name. It records every event it is given
 * (origin, name, params) and writes it to Logcat; user properties are kept in a map.
 */
package stubs.analytics;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RecordingAnalyticsConnector implements AnalyticsConnector {
    public static final RecordingAnalyticsConnector INSTANCE = new RecordingAnalyticsConnector();

    /** One recorded event. */
    public static final class Event {
        public final String origin, name;
        public final Bundle params;

        Event(String origin, String name, Bundle params) {
            this.origin = origin;
            this.name = name;
            this.params = params;
        }
    }

    public final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private final Map<String, Object> userProperties = Collections.synchronizedMap(new HashMap<String, Object>());

    @Override
    public void logEvent(String origin, String name, Bundle params) {
        events.add(new Event(origin, name, params == null ? new Bundle() : new Bundle(params)));
        Log.i("Analytics", origin + " " + name + " " + params);
    }

    @Override
    public void setUserProperty(String origin, String name, Object value) {
        userProperties.put(name, value);
    }

    @Override
    public Map<String, Object> getUserProperties(boolean includeInternal) {
        return new HashMap<String, Object>(userProperties);
    }

    @Override
    public AnalyticsConnectorHandle registerAnalyticsConnectorListener(String origin, AnalyticsConnectorListener listener) {
        return new AnalyticsConnectorHandle() {
            public void unregister() {
            }

            public void registerEventNames(Set<String> names) {
            }

            public void unregisterEventNames() {
            }
        };
    }

    @Override
    public void setConditionalUserProperty(ConditionalUserProperty property) {
    }

    @Override
    public void clearConditionalUserProperty(String userPropertyName, String clearEventName, Bundle clearEventParams) {
    }

    @Override
    public List<ConditionalUserProperty> getConditionalUserProperties(String origin, String propertyNamePrefix) {
        return new ArrayList<ConditionalUserProperty>();
    }

    @Override
    public int getMaxUserProperties(String origin) {
        return 25;
    }
}
