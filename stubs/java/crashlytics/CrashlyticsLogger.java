/*
 * STAND-IN for the Firebase Crashlytics logger (com.google.firebase.crashlytics.internal.Logger),
 * which Maven Central does not serve: getLogger().log(String) writes the message to Logcat.
 */
package crashlytics;

import android.util.Log;

public class CrashlyticsLogger {
    private static final CrashlyticsLogger LOGGER = new CrashlyticsLogger();

    public static CrashlyticsLogger getLogger() {
        return LOGGER;
    }

    public void log(String message) {
        Log.d("FirebaseCrashlytics", message);
    }
}
