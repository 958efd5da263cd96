/*
 * Builds and immediately shows a cancelable, untitled progress dialog with the loading message for
 * an activity. Setup failures are swallowed, so the dialog is returned even if it could not be
 * shown.
 */
package app.sports.util;

import android.app.Activity;
import android.app.ProgressDialog;
import com.bellarel.app.R;
import android.view.Window;

public abstract class DialogUtils {
    public static ProgressDialog createProgressDialog(Activity activity) {
        ProgressDialog progressBar = new ProgressDialog(activity);

        try {
            progressBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressBar.setOwnerActivity(activity);
            progressBar.setMessage(activity.getString(R.string.loading));
            progressBar.setCancelable(true);
            progressBar.show();
        } catch (Exception e) {
        }

        return progressBar;
    }
}
