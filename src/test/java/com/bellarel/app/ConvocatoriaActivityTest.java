/*
 * Opens the convocation list for match 505 and inspects its adapter by view type and by section
 * header. open waits until the adapter exists, and row finds the first position with a given view
 * type. ownSection walks upward from the signed-in user's row to the nearest String item, which is
 * that group's title. One test changes the user's own answer through a dialog and waits for the
 * list to regroup. The other shares an unlinked player's link to the app chosen for text/plain.
 */
package com.bellarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.model.SquadMember;

/** Convocation of match 505 (issue 11): members grouped by answer; Ana changes hers; an unlinked player gets the link. */
@RunWith(RobolectricTestRunner.class)
public class ConvocatoriaActivityTest {
    ConvocatoriaActivity a;
    ListView list;

    void open() {
        a = Robolectric.buildActivity(ConvocatoriaActivity.class, new Intent().putExtra("partido_id", 505)).setup().get();
        list = a.findViewById(R.id.screen_list);
        assertTrue(StandIn.await(() -> list.getAdapter() != null));
    }

    /** The first row of the given view type (3 = the signed-in user, 4 = a player with no user). */
    int row(int type) {
        // Returns the lowest matching position. The loop has no end test, so the list must contain
        // a row of that type.
        for (int i = 0; ; i++) if (list.getAdapter().getItemViewType(i) == type) return i;
    }

    /** The section title above the signed-in user's row. */
    String ownSection() {
        ListAdapter l = list.getAdapter();
        // Section titles are String items and member rows are not, so stepping back from the
        // user's row reaches the header of the group it sits in.
        int i = row(3);
        while (!(l.getItem(i) instanceof String)) i--;
        return (String) l.getItem(i);
    }

    @Test
    public void ownAnswerIsChangedAndListRegrouped() throws Exception {
        Ana.signIn();
        // Storing answer 3 first makes the screen open with the user under the section checked
        // next, whatever earlier tests left.
        Matches.answer(505, 3);
        open();
        assertTrue(ownSection().startsWith(a.getString(R.string.match_convocation_no)));
        list.getAdapter().getView(row(3), null, list).findViewById(R.id.btn_update_status).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.convocatoria_estado_convocar).performClick();
        // The test waits for result code 205 before reading the server, so the answer has been
        // sent by then.
        assertTrue(StandIn.await(() -> shadowOf(a).getResultCode() == 205));
        assertEquals(1, Matches.num(505, "convocatoria_estado"));
        assertTrue(StandIn.await(() -> ownSection().startsWith(a.getString(R.string.match_convocation_yes))));
    }

    @Test
    public void unlinkedPlayerIsSentTheLink() throws Exception {
        Ana.signIn();
        open();
        // The value returned here is later compared with the component of the intent that the
        // share starts.
        String chat = Matches.shareTarget(a, "text/plain");
        int i = row(4);
        String link = ((SquadMember) list.getAdapter().getItem(i)).getUrlVinculacion();
        assertTrue(link.contains("vincular/"));
        list.getAdapter().getView(i, null, list).findViewById(R.id.btn_share).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.element_list)).performItemClick(null, 0, 0);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(chat, sent.getComponent().getClassName());
        // Only the end of the text is checked, so the message may carry words before it but must
        // end with the exact link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }
}
