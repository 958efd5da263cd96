/*
 * Drives the comment wall screen under Robolectric against the server. open builds Comentarios
 * from a wall id and a wall type, then settles so the load has run before a test reads the list.
 * The first test checks that tapping a comment opens its author's profile, and that an empty text
 * or a guest session leaves the wall's comment count on the server unchanged. The second test
 * checks that a failed send keeps the typed text and the empty list. It then checks that a retry
 * with the server back shows that text in the first row.
 */
package com.bellarel.app;

import static app.fragments.TimelineFragmentTest.news;
import static com.bellarel.app.Screens.next;
import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Comment wall screen (issue 12): lists comments and refuses what may not be sent (posting: TimelineFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class ComentariosTest {

    static Comentarios open(int wall, int type) {
        Comentarios c = Screens.start(Comentarios.class, new Intent(RuntimeEnvironment.getApplication(), Comentarios.class)
                .putExtra("muro_id", wall).putExtra("tipo_muro_id", type));
        // Lets the wall's load finish, so the caller can search the list for a row straight away.
        settle();
        return c;
    }

    @Test
    public void wallListsCommentsWhoseRowsOpenTheirAuthorsAndRefusesEmptyTextAndGuests() throws Exception {
        Ana.signIn();
        Comentarios c = open(901, 7);
        ListView list = c.findViewById(R.id.comments_list);
        Screens.click(list, "¡Qué ganas de empezar!");
        assertEquals(2, next(c, PerfilAmigo.class).getIntExtra("id", 0)); // Bruno wrote it
        // The count is read before any send, so the final assertion can show that the guest
        // attempt added nothing.
        int count = news(901, "cantidad_comentarios");

        c.findViewById(R.id.send_comment_button).performClick();
        assertEquals(c.getString(R.string.comment_no_empty), ShadowToast.getTextOfLatestToast());
        // Guest mode is turned on only after the empty-text check. The second click then has text
        // and is refused for the guest session alone, which the login dialog shows.
        AppBellarel.getInstance().setGuest(true);
        ((TextView) c.findViewById(R.id.comment_input)).setText("Hola");
        c.findViewById(R.id.send_comment_button).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.loginDialogButton));
        settle();
        assertEquals(count, news(901, "cantidad_comentarios")); // nothing was sent
    }

    @Test
    public void firstCommentOnAnEmptyWallIsShownAndAFailedSendGivesTheTextBack() throws Exception {
        Ana.signIn();
        Comentarios c = open(902, 7); // no comments yet
        ListView list = c.findViewById(R.id.comments_list);
        TextView input = c.findViewById(R.id.comment_input);
        input.setText("Primero");
        StandIn.unreachable(); // the send fails
        try {
            c.findViewById(R.id.send_comment_button).performClick();
            settle();
        } finally {
            // Restarting in finally keeps the server up for the retry below and for later tests,
            // even when the failed send throws.
            StandIn.start();
        }
        assertEquals("Primero", input.getText().toString());
        assertEquals(0, Screens.rows(list).size());
        assertEquals(c.getString(R.string.match_error), ShadowToast.getTextOfLatestToast());

        // The text is still in the input, so this click resends it with the server back, and the
        // empty layout gives way to the content.
        c.findViewById(R.id.send_comment_button).performClick();
        settle();
        assertEquals(View.VISIBLE, c.findViewById(R.id.content_layout).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.empty_layout).getVisibility());
        assertTrue(Screens.rows(list).get(0).contains("Primero"));
    }
}
