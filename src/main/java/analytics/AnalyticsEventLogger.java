/*
 * Receives an analytics event name with its parameter bundle and passes it on.
 */
package analytics;

import android.os.Bundle;

public interface AnalyticsEventLogger {
    void logEvent(String event, Bundle params);
}
