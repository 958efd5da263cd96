/*
 * Tests the matchday screen, opened with the same extras a group calendar sends, against the test
 * server. One case lists a saved matchday's games, keeps them in the local database and opens one
 * game. Another shows that a matchday with a single game or event forwards to that item and
 * finishes. A third shares the matchday text through the share dialog.
 */
package com.bellarel.app;

import static com.bellarel.app.Screens.click;
import static com.bellarel.app.Screens.next;
import static com.bellarel.app.Screens.rows;
import static com.bellarel.app.Screens.settle;
import static com.bellarel.app.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.database.BellarelDatabase;

/** A tournament matchday (issue 10): its games, the one-item redirect, and sharing its link. */
@RunWith(RobolectricTestRunner.class)
public class TorneoJornadaDetalleTest {

    /** The matchday as a group calendar opens it (TorneoCalendarioGrupo's extras). */
    static TorneoJornadaDetalle open(int round, String tournament, int type, boolean saved) throws Exception {
        // Signing in here means every test that uses open() runs with Ana's session.
        Ana.signIn();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TorneoJornadaDetalle.class).putExtra("idj", round).putExtra("idt", tournament)
                .putExtra("jornada_nombre", "Jornada 1").putExtra("torneo_nombre", "Liga Primavera").putExtra("url", "LIGA-F7")
                .putExtra("tipo_grupo", 1).putExtra("tipo_competicion", type).putExtra("guarda_torneo", saved);
        return start(TorneoJornadaDetalle.class, i);
    }

    @Test
    public void savedMatchdayListsAndKeepsItsGamesAndOpensOne() throws Exception {
        // Round 301 of tournament "101", competition type 2, with guarda_torneo true, so its games
        // are expected to be stored on the device.
        TorneoJornadaDetalle a = open(301, "101", 2, true);
        ListView l = a.findViewById(R.id.lista);
        // The list is filled asynchronously; two rows are expected, one per game.
        assertTrue(StandIn.await(() -> rows(l).size() == 2));
        assertTrue(rows(l).get(0), rows(l).get(0).startsWith("Los Halcones | 3 - 1 | Atlético Ribera |"));
        assertEquals("Jornada 1", a.getSupportActionBar().getTitle());
        // settle waits for background work and the main looper to go quiet, so the games are in
        // the database before they are counted.
        settle();
        assertEquals(2, BellarelDatabase.getInstance(a).getMatchdayGames(301).size());

        // The row is picked by a team name, and the game it opens must carry id 502 and the
        // competition type received from the extras.
        click(l, "Deportivo Norte");
        Intent n = next(a, JugarPartidoTorneoDetalle.class);
        assertEquals(502, n.getIntExtra("partido_id", 0));
        assertEquals(2, n.getIntExtra("tipo_competicion", 0));
    }

    /** A matchday holding a single game or event opens it instead and closes. */
    @Test
    public void singleItemMatchdayOpensItsGameOrEvent() throws Exception {
        // Round 308 of tournament "104" holds one game, so the screen is expected to start that
        // game's screen and finish itself.
        TorneoJornadaDetalle a = open(308, "104", 2, false);
        assertTrue(StandIn.await(a::isFinishing));
        Intent n = next(a, JugarPartidoTorneoDetalle.class);
        assertEquals(512, n.getIntExtra("partido_id", 0));
        assertEquals(2, n.getIntExtra("tipo_competicion", 0));

        // With competition type 3 the single item in round 307 is opened as an event,
        // EventoTorneoDetalle with evento_id 511, rather than as a game.
        TorneoJornadaDetalle e = open(307, "103", 3, false);
        assertTrue(StandIn.await(e::isFinishing));
        assertEquals(511, next(e, EventoTorneoDetalle.class).getIntExtra("evento_id", 0));
    }

    @Test
    public void matchdayIsSharedWithItsLink() throws Exception {
        TorneoJornadaDetalle a = open(301, "101", 2, false);
        // The expected target is computed before the menu is tapped; the dialog's "Chat" row must
        // resolve to that same activity class.
        String target = Matches.shareTarget(a, "text/plain");
        shadowOf(a).clickMenuItem(R.id.action_share);
        click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.share_list), "Chat");
        Intent s = shadowOf(a).getNextStartedActivity();
        assertEquals(target, s.getComponent().getClassName());
        // The shared text joins the matchday and tournament names from the extras and, on a second
        // line, the "url" extra.
        assertEquals("Jornada 1 del torneo Liga Primavera\nLIGA-F7", s.getStringExtra(Intent.EXTRA_TEXT));
        settle();
    }
}
