/*
 * Opens an organizer's page as the signed-in user and checks both of its fragments. The
 * information tab has the description, the web address, the clubs list and a map button; the
 * tournaments tab has rows that open Torneos. Organizer 51 fills both tabs. Organizer 999 shows
 * both empty notices, hides the loading view and starts nothing from the map button. Fragment
 * views come from Ana.fragment, and anything loaded from the server is polled with StandIn.await.
 */
package com.bellarel.app;

import static com.bellarel.app.Screens.next;
import static com.bellarel.app.Screens.rows;
import static com.bellarel.app.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fragments.OrganizerFragment;
import app.fragments.OrganizerTournamentsFragment;

/** A tournament organizer's page (issue 10): its information, clubs and map, and its tournaments. */
@RunWith(RobolectricTestRunner.class)
public class OrganizadorActivityTest {

    static OrganizadorActivity open(int organizer) throws Exception {
        Ana.signIn();
        return start(OrganizadorActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrganizadorActivity.class).putExtra("organizador_id", organizer));
    }

    @Test
    public void organizerShowsInformationClubsAndTournaments() throws Exception {
        OrganizadorActivity a = open(51);
        View info = Ana.fragment(a, OrganizerFragment.class).getView();
        ListView clubs = info.findViewById(R.id.listaClubes);
        // Clubs arrive from the server after start, so the test waits for an adapter before
        // reading any text.
        assertTrue(StandIn.await(() -> clubs.getAdapter() != null));
        assertEquals("Club de barrio con ligas de fútbol y pádel todo el año.", ((TextView) info.findViewById(R.id.texto_empresa)).getText().toString());
        assertEquals("ribera.bellarel.test", ((TextView) info.findViewById(R.id.texto_web)).getText().toString());
        assertEquals("[Ribera Norte | Calle Norte 3, Madrid |, Ribera Pádel | Avenida del Río 12, Madrid |]", rows(clubs).toString());
        info.findViewById(R.id.botonCrear).performClick();
        // The map button starts a geo: intent that uses the coordinates as both location and
        // query, with four decimals each.
        assertEquals("geo:40.3980,-3.7130?q=40.3980,-3.7130", shadowOf(a).getNextStartedActivity().getDataString());

        RecyclerView tournaments = Ana.fragment(a, OrganizerTournamentsFragment.class).getView().findViewById(R.id.espacioRecyclerView);
        // Waits for exactly two laid-out tournament rows, so getChildAt(1) below is the second
        // tournament.
        assertTrue(StandIn.await(() -> tournaments.getChildCount() == 2));
        tournaments.getChildAt(1).performClick();
        Intent n = next(a, Torneos.class);
        // The tournament id travels as the string "102", not as an int extra.
        assertEquals("102", n.getStringExtra("idtorneo"));
        assertEquals("Ranking Pádel Ribera", n.getStringExtra("torneo_nombre"));
    }

    @Test
    public void unknownOrganizerShowsEmptyNotices() throws Exception {
        OrganizadorActivity a = open(999);
        View info = Ana.fragment(a, OrganizerFragment.class).getView(), list = Ana.fragment(a, OrganizerTournamentsFragment.class).getView();
        assertTrue(StandIn.await(() -> info.findViewById(R.id.vacio).getVisibility() == View.VISIBLE
                && list.findViewById(R.id.emptyTournamentsLayout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, info.findViewById(R.id.loadingLayout).getVisibility());
        info.findViewById(R.id.botonCrear).performClick(); // no organizer, no map
        // Null means the button started no activity of any kind.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
