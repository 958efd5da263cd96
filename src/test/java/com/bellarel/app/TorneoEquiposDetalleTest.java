/*
 * Opens the team detail screen for team 401 of tournament "101" as a signed-in user and checks its
 * four pager tabs by reading views inside their fragments. The squad table, both match lists and
 * the statistics all fill from the test server after the screen starts, so every check polls with
 * StandIn.await instead of reading once.
 */
package com.bellarel.app;

import static com.bellarel.app.Screens.next;
import static com.bellarel.app.Screens.start;
import static com.bellarel.app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fragments.TeamMatchesFragment;
import app.fragments.TeamPlayersFragment;
import app.fragments.TeamStatsFragment;
import app.fragments.UpcomingTeamMatchesFragment;

/** A tournament team's page (issue 10) on Los Halcones (401): squad, last and next matches, statistics. */
@RunWith(RobolectricTestRunner.class)
public class TorneoEquiposDetalleTest {

    /**
     * Looks up a view inside the tab's fragment, which must already have a view; otherwise
     * getView() returns null and the lookup throws.
     */
    static View view(TorneoEquiposDetalle a, Class<? extends Fragment> tab, int id) {
        return Ana.fragment(a, tab).getView().findViewById(id);
    }

    /**
     * Returns -1 while the RecyclerView has no adapter yet, so an await on a count such as 2 or 1
     * keeps polling instead of matching an empty list too early.
     */
    static int items(View recycler) {
        RecyclerView.Adapter<?> r = ((RecyclerView) recycler).getAdapter();
        return r == null ? -1 : r.getItemCount();
    }

    @Test
    public void teamTabsShowSquadMatchesAndStatistics() throws Exception {
        Ana.signIn();
        TorneoEquiposDetalle a = start(TorneoEquiposDetalle.class,
                new Intent(RuntimeEnvironment.getApplication(), TorneoEquiposDetalle.class).putExtra("ide", 401).putExtra("idt", "101"));
        assertEquals(4, ((ViewPager) a.findViewById(R.id.torneoviewpager)).getAdapter().getCount());

        ViewGroup squad = (ViewGroup) view(a, TeamPlayersFragment.class, R.id.jornadas_table);
        assertTrue(StandIn.await(() -> squad.getChildCount() == 4)); // header and three players
        // Child 0 is the header, so child 1 is the first player; text() ends each TextView with "
        // | " and trim removes the final space, giving "10. Ana García |".
        assertEquals("10. Ana García |", text(squad.getChildAt(1)).trim());
        squad.getChildAt(1).performClick();
        assertEquals(601, next(a, PerfilJugador.class).getIntExtra("id", 0));

        View last = view(a, TeamMatchesFragment.class, R.id.recycler_view), coming = view(a, UpcomingTeamMatchesFragment.class, R.id.recyclerview);
        // Both lists are checked in one condition because they load independently and either may
        // arrive first.
        assertTrue(StandIn.await(() -> items(last) == 2 && items(coming) == 1)); // 501, 503 played; 505 in three days
        View stats = view(a, TeamStatsFragment.class, R.id.statsList);
        // Statistics rows are matched through their joined text, so "Goles | 4 |" means a label
        // TextView followed by a value TextView.
        assertTrue(StandIn.await(() -> text(stats).contains("Goles | 4 |")));
    }
}
