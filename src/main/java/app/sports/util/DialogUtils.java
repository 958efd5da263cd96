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
        ProgressDialog progressDialog = new ProgressDialog(activity);

        try {
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setOwnerActivity(activity);
            progressDialog.setMessage(activity.getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        } catch (Exception e) {
        }

        return progressDialog;
    }
}
