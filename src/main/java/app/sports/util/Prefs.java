/*
 * Debug logging helpers that write to Logcat only while the public enabled flag is true and
 * SportsHelper.isNotEmpty accepts the message; logMessage and logMethodCall simply forward.
 */
package app.sports.util;

import android.util.Log;

public abstract class Prefs {
    private static final String TAG_APP = "BELLAREL";
    public static boolean enabled = false;

    public static void logMessage(String message) {
        logDebug(message);
    }

    public static void logMethodCall(String methodname, String message) {
        logMethodDebug(methodname, message);
    }

    public static void logDebug(String message) {
        if (SportsHelper.isNotEmpty(message) && Prefs.enabled) {
            Log.d(TAG_APP, message);
        }
    }

    public static void logMethodDebug(String methodname, String message) {
        logDebugWithTag(TAG_APP, methodname, message);
    }

    public static void logDebugWithTag(String tag, String methodname, String message) {
        if (SportsHelper.isNotEmpty(message) && Prefs.enabled) {
            // Output reads like "metodo: load - done" for method name load and message done.
            Log.d(tag, "metodo: " + methodname + " - " + message);
        }
    }
}
