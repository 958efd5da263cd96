/*
 * Discards every event and its parameters; each call only writes one fixed message through the
 * Crashlytics logger, so the event name is never recorded.
 */
package analytics;

import android.os.Bundle;

import crashlytics.CrashlyticsLogger;

/**
 * Drops events and only notes that they were skipped. Used when Firebase Analytics is not available.
 */
public class NoOpEventLogger implements AnalyticsEventLogger {

    @Override
    public void logEvent(String event, Bundle params) {
        CrashlyticsLogger.getLogger().log("Skipping logging Crashlytics event to Firebase, no Firebase Analytics");
    }
}
