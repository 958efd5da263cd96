/*
 * Decides when to show a rate-this-app dialog and shows it. showRatingIfDue counts launches and
 * remembers the first launch time in the "apprater" preferences, then opens the dialog once both
 * thresholds are met; the dialog's buttons write back through the same editor, so their choices
 * decide whether and when the prompt returns.
 */
package app.sports.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.bellarel.app.R;

public abstract class RatingPrompt {

    public static void showRatingIfDue(final Context context) {

        try {
            final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);

            // Set by the rate and never buttons; once true, launches are no longer counted at all.
            if (prefs.getBoolean("dontshowagain", false)) {
                return;
            }

            final SharedPreferences.Editor editor = prefs.edit();
            long launch_count = prefs.getLong("launch_count", 0L);
            // Zero means no first launch has been recorded yet, including after the wait button
            // resets it.
            Long date_firstlaunch = prefs.getLong("date_firstlaunch", 0L);

            launch_count++;
            editor.putLong("launch_count", launch_count);

            if (date_firstlaunch == 0L) {
                date_firstlaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstlaunch);
            }

            // Due from the seventh launch on and at least 604800000 ms (seven days) after the
            // first launch; for example launch 7 on day 3 still waits, while launch 9 on day 8
            // shows the dialog.
            if (launch_count >= 7 &&
                    (System.currentTimeMillis() >= date_firstlaunch + DateUtils.WEEK_IN_MILLIS)) {
                showRatingDialog(context, editor);
            }

            // Commits the incremented count even when the dialog opens; the dialog's buttons later
            // commit their own changes through this same editor.
            editor.commit();
        } catch (final Exception e) {
            // Any failure, for instance while building the dialog, skips the prompt silently and
            // leaves this launch uncounted because the commit is never reached.
            return;
        }
    }

    public static void showRatingDialog(final Context context, final SharedPreferences.Editor editor) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ratingmodal);
        dialog.setCancelable(true);

        FrameLayout rate = dialog.findViewById(R.id.rate_btn);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A missing store app is ignored, yet the prompt is still marked never to show
                    // again.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (final ActivityNotFoundException e) {
                }
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        final FrameLayout towait = dialog.findViewById(R.id.towait_btn);
        towait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    // Resetting both values restarts the count, so the prompt can reappear after
                    // seven more launches and seven more days.
                    editor.putLong("launch_count", 0L);
                    editor.putLong("date_firstlaunch", 0L);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        final FrameLayout never = dialog.findViewById(R.id.never_btn);
        never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
