/*
 * Robolectric test of RatingPrompt as Principal triggers it. The apprater preferences are seeded
 * just short of due, Principal is built so that its launch is counted and the dialog shows, and
 * the never button is pressed. A later showRatingIfDue must then show nothing, and the rate button
 * of showRatingDialog must open the store page of the app's own package.
 */
package app.sports.util;

import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;

import com.bellarel.app.Ana;
import com.bellarel.app.Principal;
import com.bellarel.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Rating prompt (issue 13): Principal asks once it is due (7 launches, 7 days); "never" stops it. */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    @Test
    public void principalAsksWhenDueUntilNever() throws Exception {
        Ana.signIn();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        // launch_count 6 and a first launch 8 days ago (8 × 86400000 ms): building Principal
        // records one more launch, which is read back as 7 below, and the prompt is then due.
        prefs.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 8 * 86400000L).commit();
        Principal p = Robolectric.buildActivity(Principal.class).setup().get();
        Dialog d = null;
        // Goes through every shown dialog and keeps the last one that has a never button.
        for (Dialog x : ShadowDialog.getShownDialogs()) if (x.findViewById(R.id.never_btn) != null) d = x;
        assertNotNull(d);
        d.findViewById(R.id.never_btn).performClick();

        // After never, showRatingIfDue adds no dialog and the launch count stays at 7.
        int dialogs = ShadowDialog.getShownDialogs().size();
        RatingPrompt.showRatingIfDue(p);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(7, prefs.getLong("launch_count", 0));

        // Called directly, showRatingDialog still shows the dialog after never was chosen.
        RatingPrompt.showRatingDialog(p, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_btn).performClick(); // opens this app's store page
        assertEquals("market://details?id=" + p.getPackageName(), shadowOf(p).getNextStartedActivity().getDataString());
        // Lets any remaining work finish before the test ends.
        settle();
    }
}
