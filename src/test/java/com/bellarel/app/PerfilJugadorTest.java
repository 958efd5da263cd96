/*
 * Opens a player's profile within tournament 101 and checks the name, the info line, a non-empty
 * statistics list and the hidden empty view. It then opens an unknown player, 9999, and expects
 * the empty view to be visible.
 */
package com.bellarel.app;

import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A player's tournament profile (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class PerfilJugadorTest {

    /**
     * Every player is opened inside tournament 101; settle lets the profile load before callers
     * read it.
     */
    static PerfilJugador open(int player) {
        PerfilJugador a = Screens.start(PerfilJugador.class, new Intent(RuntimeEnvironment.getApplication(), PerfilJugador.class)
                .putExtra("id", player).putExtra("id_torneo", 101));
        settle();
        return a;
    }

    @Test
    public void playerShowsTeamTournamentAndStatisticsAndAnUnknownOneSaysSo() throws Exception {
        Ana.signIn();
        PerfilJugador a = open(601);
        assertEquals("Ana García", ((TextView) a.findViewById(R.id.player_name)).getText().toString());
        assertEquals("10. Los Halcones · Liga Primavera Fútbol 7", ((TextView) a.findViewById(R.id.player_info)).getText().toString());
        RecyclerView stats = a.findViewById(R.id.player_stats);
        assertTrue(stats.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, a.findViewById(R.id.player_empty).getVisibility());

        // The same helper is reused for an unknown id, so only the player data differs from the
        // first case.
        a = open(9999);
        assertEquals(View.VISIBLE, a.findViewById(R.id.player_empty).getVisibility());
    }
}
