package ipc;

import android.app.PendingIntent;
import android.os.Build;

/**
 * Helper class to retrieve defaulted {@link android.app.PendingIntent} flags.
 */
public abstract class PendingIntentFlags {
    /**
     * The {@link android.app.PendingIntent#FLAG_IMMUTABLE} flag on API >= 23, zero otherwise.
     */
    public static final int IMMUTABLE_FLAG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
}
