/*
 * Tests the tournament match screen with tipo_competicion 2 on the finished match 501, the
 * upcoming match 505 and the unknown id 999. open passes the match id and an availability answer,
 * and view finds a view inside one tab's fragment. The checks cover the four tabs, the result set
 * on opening, the player and stats tables, and posting a comment. They also cover sharing a
 * screenshot through a content URI and that an unknown match starts nothing. The availability
 * tests show that answers given from the panel or on opening are stored, and that the summary
 * reloads after the convocation list returns 205.
 */
package com.bellarel.app;

import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.fragments.CommentsFragment;
import app.fragments.MatchFragment;
import app.fragments.MatchPlayersFragment;
import app.fragments.MatchStatsFragment;

/** Tournament match page (issue 11): four tabs, and Ana's availability for match 505 (Los Halcones, in three days). */
@RunWith(RobolectricTestRunner.class)
public class JugarPartidoTorneoDetalleTest {
    // MatchFragment's views, by the numeric ids its code uses
    static final int PANEL = 2131296385, SHARE = 2131296431, TOURNAMENT = 2131296533, LIKES = 2131296509, LIKE = 2131296446, YES = 2131296467, SUMMARY = 2131297264, CONVOCATION = 2131296512;

    /**
     * The last test passes 3 as the answer and finds it stored after opening; the other tests pass
     * 0.
     */
    static JugarPartidoTorneoDetalle open(int match, int answer) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JugarPartidoTorneoDetalle.class).putExtra("partido_id", match)
                .putExtra("tipo_competicion", 2).putExtra("nuevo", false).putExtra("asignar_estado_convocatoria", answer);
        return Robolectric.buildActivity(JugarPartidoTorneoDetalle.class, i).setup().visible().get();
    }

    /**
     * Looks the id up in the named tab's view tree, so the numeric ids stay scoped to that
     * fragment.
     */
    static View view(JugarPartidoTorneoDetalle a, Class<? extends androidx.fragment.app.Fragment> tab, int id) {
        return Ana.fragment(a, tab).getView().findViewById(id);
    }

    @Test
    public void finishedMatchShowsInfoPlayersStatsAndTakesComments() throws Exception {
        Ana.signIn();
        // The sport name and comment count are read from the server before opening, so the title
        // and the new comment can be checked against them.
        String sport = Matches.game(501).getString("deporte_nombre");
        int comments = Matches.num(501, "cantidad_comentarios");
        JugarPartidoTorneoDetalle a = open(501, 0);
        assertEquals(4, ((ViewPager) a.findViewById(R.id.match_pager)).getAdapter().getCount());
        assertEquals(100, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("creado", false));

        // The action bar title becomes the sport name once the match has loaded.
        assertTrue(StandIn.await(() -> sport.equals(a.getSupportActionBar().getTitle())));
        assertFalse(view(a, MatchFragment.class, YES).isShown()); // the played match hides the availability panel with its buttons
        ListView home = (ListView) view(a, MatchPlayersFragment.class, R.id.listaJugadores1);
        assertTrue(StandIn.await(() -> home.getAdapter() != null && home.getAdapter().getCount() > 0));
        ViewGroup table = (ViewGroup) view(a, MatchStatsFragment.class, R.id.table_players);
        assertTrue(StandIn.await(() -> table.getChildCount() > 1)); // header + home players

        ((TextView) view(a, CommentsFragment.class, R.id.editComent)).setText("Buen partido");
        view(a, CommentsFragment.class, R.id.enviar).performClick();
        // Waiting on the server's count shows the comment was posted, not only shown.
        assertTrue(StandIn.await(() -> Matches.num(501, "cantidad_comentarios") == comments + 1));
        settle();
    }

    @Test
    public void screenshotIsSharedThroughTheFileProvider() throws Exception {
        Ana.signIn();
        JugarPartidoTorneoDetalle a = open(501, 0);
        settle();
        String chat = Matches.shareTarget(a, "image/png");
        Screens.sdcard();
        // The SHARE view opens a dialog, and its first list item picks the target app.
        view(a, MatchFragment.class, SHARE).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listaDialogo)).performItemClick(null, 0, 0);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(chat, sent.getComponent().getClassName());
        Uri shot = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shot.getScheme()); // a file: URI would make the platform throw
        // A successful read shows the URI resolves through the content resolver.
        assertTrue(a.getContentResolver().openInputStream(shot).read() >= 0);
    }

    @Test
    public void unknownMatchIgnoresTapsOnItsRows() throws Exception {
        Ana.signIn();
        // The server has no match 999, so the screen holds no match data.
        JugarPartidoTorneoDetalle a = open(999, 0);
        settle();
        // Each of the three rows is clicked in turn, and none may start an activity.
        for (int row : new int[]{TOURNAMENT, LIKES, LIKE}) view(a, MatchFragment.class, row).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void availabilityIsAnsweredFromPanelAndConvocationReloadsIt() throws Exception {
        Ana.signIn();
        // Setting answer 3 first makes the YES tap below a real change to 1.
        Matches.answer(505, 3);
        JugarPartidoTorneoDetalle a = open(505, 0);
        View panel = view(a, MatchFragment.class, PANEL);
        // isShown needs the panel and all its parents to be visible, so this waits for the loaded
        // upcoming match.
        assertTrue(StandIn.await(() -> panel.isShown()));
        view(a, MatchFragment.class, YES).performClick();
        assertTrue(StandIn.await(() -> Matches.num(505, "convocatoria_estado") == 1));
        TextView summary = (TextView) view(a, MatchFragment.class, SUMMARY);
        // Keeps the summary as it reads after answering, so the reload can be detected later.
        String answered = summary.getText().toString();

        view(a, MatchFragment.class, CONVOCATION).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(ConvocatoriaActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(505, list.getIntExtra("partido_id", 0));
        // The stored answer changes before result 205 is delivered, and the test then waits for
        // the summary to differ.
        Matches.answer(505, 2); // changed there
        shadowOf(a).receiveResult(list, 205, null);
        assertTrue(StandIn.await(() -> !summary.getText().toString().equals(answered)));
        // Lets pending requests end inside this test.
        settle();
    }

    @Test
    public void answerFromNotificationIsSentOnceOnOpening() throws Exception {
        Ana.signIn();
        // Starting from answer 1 means a stored 3 can only come from the opening extra.
        Matches.answer(505, 1);
        JugarPartidoTorneoDetalle a = open(505, 3);
        assertTrue(StandIn.await(() -> Matches.num(505, "convocatoria_estado") == 3));
        TextView summary = (TextView) view(a, MatchFragment.class, SUMMARY);
        String sent = summary.getText().toString();

        view(a, MatchFragment.class, CONVOCATION).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        Matches.answer(505, 2); // changed in the convocation list
        shadowOf(a).receiveResult(list, 205, null);
        assertTrue(StandIn.await(() -> !summary.getText().toString().equals(sent)));
        // The later change to 2 stays after the reload, so the opening answer 3 was not sent a
        // second time.
        assertEquals(2, Matches.num(505, "convocatoria_estado"));
        // Lets pending requests end inside this test.
        settle();
    }
}
