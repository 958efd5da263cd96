/*
 * Exercises the tournament page and the screens it opens, signed in against the test server.
 * Helpers open the page with the extras a tournament row sends, switch the pager to the tab of a
 * given fragment class and wait for its list, read the tab titles, fetch a tournament through
 * ApiRequest, and read a table straight from the server's in-memory store by reflection. Each test
 * then taps rows, menu items or dialog buttons and checks the Intent started next, a toast, the
 * server's data or the local database. Answers arrive asynchronously, so checks go through
 * StandIn.await or Screens.settle.
 */
package com.bellarel.app;

import static com.bellarel.app.Screens.click;
import static com.bellarel.app.Screens.next;
import static com.bellarel.app.Screens.rows;
import static com.bellarel.app.Screens.settle;
import static com.bellarel.app.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.BellarelDatabase;
import app.fragments.TournamentFragment;
import app.fragments.TournamentGroupsFragment;
import app.fragments.TournamentInfoFragment;
import app.fragments.TournamentStatsFragment;
import app.fragments.TournamentTeamsFragment;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import fragments.TournamentPlayersFragment;
import stubs.server.StandInServer;

/** Tournament page (issue 10): tabs by tournament type, what each tab lists and opens, and its menu. */
@RunWith(RobolectricTestRunner.class)
public class TorneosTest {

    /** The page as a tournament row opens it (TournamentListAdapter: id as text, not a saved tournament). */
    static Torneos open(String id, String name) {
        // guarda_torneo false makes this an unsaved page; the test for saved tournaments builds
        // its own intent with true instead.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Torneos.class)
                .putExtra("idtorneo", id).putExtra("torneo_nombre", name).putExtra("guarda_torneo", false);
        Torneos a = start(Torneos.class, i);
        // settle lets the page's first requests and their callbacks finish, so callers get a page
        // whose tabs are already built.
        settle();
        return a;
    }

    /** Shows the tab of the fragment class and returns its list (by id) once it has rows. */
    static ListView tab(Torneos a, Class<? extends Fragment> c, int list) {
        // Finds the tab by asking the FragmentPagerAdapter for the fragment at each position and
        // matching its class; if several positions match, the last one is selected, and if none
        // does the current page stays.
        ViewPager p = a.findViewById(R.id.torneoviewpager);
        for (int k = 0; k < p.getAdapter().getCount(); k++)
            if (c.isInstance(((FragmentPagerAdapter) p.getAdapter()).getItem(k))) p.setCurrentItem(k);
        Fragment f = Ana.fragment(a, c);
        // Waits for the list to exist and have at least one adapter row; settle afterwards lets
        // the rest of the loading finish so later counts and row texts are stable.
        assertTrue(StandIn.await(() -> Ana.list(f, list) != null && Ana.list(f, list).getAdapter().getCount() > 0));
        settle();
        return Ana.list(f, list);
    }

    static List<String> tabs(Torneos a) {
        TabLayout t = a.findViewById(R.id.torneotabs);
        List<String> out = new ArrayList<>();
        // Prefixing "" turns each tab title into a String, so the list's toString compares
        // directly with a literal such as "[Torneo, Participantes, Grupos, Datos]".
        for (int k = 0; k < t.getTabCount(); k++) out.add("" + t.getTabAt(k).getText());
        return out;
    }

    static JSONObject tournament(int id) throws Exception {
        // Requests the tournament outside the UI with whatever session is current; the favourite
        // test reads its "favorito" field from the returned data object.
        ApiRequest r = new ApiRequest("torneos/torneo");
        r.putInt("torneo_id", id);
        return new JSONObject(r.execute()).getJSONObject("data");
    }

    /** A table of the stand-in's store (it has no endpoint that reads organizer messages back). */
    static JSONArray stored(String table) throws Exception {
        // Both fields are private, hence setAccessible; the server's db field is cast to a
        // JSONObject holding one JSONArray per table name.
        Field s = StandIn.class.getDeclaredField("server"), db = StandInServer.class.getDeclaredField("db");
        s.setAccessible(true);
        db.setAccessible(true);
        return ((JSONObject) db.get(s.get(null))).getJSONArray(table);
    }

    @Test
    public void tabsFollowTournamentType() throws Exception {
        Ana.signIn();
        // Tournament 101 gets six tabs, 102 lacks Equipos, and 103 lacks both Estadísticas and
        // Equipos; each call opens a separate page.
        assertEquals("[Torneo, Participantes, Grupos, Estadísticas, Equipos, Datos]", tabs(open("101", "Liga")).toString());
        assertEquals("[Torneo, Participantes, Grupos, Estadísticas, Datos]", tabs(open("102", "Pádel")).toString());
        assertEquals("[Torneo, Participantes, Grupos, Datos]", tabs(open("103", "10K")).toString());
    }

    @Test
    public void withoutUserGoesBackToSplash() {
        // No one signs in during this test, so although the intent carries a tournament id the
        // page must start Splash and finish.
        Torneos a = start(Torneos.class, new Intent().putExtra("idtorneo", "101"));
        next(a, Splash.class);
        assertTrue(a.isFinishing());
        settle();
    }

    @Test
    public void feedListsNewsAndOpensOne() throws Exception {
        Ana.signIn();
        Torneos a = open("101", "Liga");
        ListView l = tab(a, TournamentFragment.class, R.id.listview);
        // The news row is awaited by its own text, since tab() only waits until the list has any
        // row.
        assertTrue(StandIn.await(() -> rows(l).toString().contains("Arranca la Liga Primavera")));
        click(l, "Arranca la Liga Primavera");
        Intent n = next(a, MensajeDetalle.class);
        assertEquals(901, n.getIntExtra("noticia_id", 0));
        assertEquals(1, n.getIntExtra("tipo_muro", 0));
    }

    @Test
    public void participantOpensPlayerProfile() throws Exception {
        Ana.signIn();
        Torneos a = open("101", "Liga");
        ListView l = tab(a, TournamentPlayersFragment.class, R.id.list);
        assertEquals(12, l.getAdapter().getCount()); // the 11 players of both groups, and the end row
        // The player screen receives both the player id 611 and the tournament as the int 101,
        // although the page itself got the id as the string "101".
        click(l, "Gloria Pérez");
        Intent n = next(a, PerfilJugador.class);
        assertEquals(611, n.getIntExtra("id", 0));
        assertEquals(101, n.getIntExtra("id_torneo", 0));
    }

    @Test
    public void groupOpensItsCalendarAndAMatchday() throws Exception {
        Ana.signIn();
        Torneos a = open("101", "Liga");
        ListView l = tab(a, TournamentGroupsFragment.class, R.id.gruposListView);
        assertEquals(2, l.getAdapter().getCount());
        click(l, "Grupo A");
        // start() turns the Intent the page started into a real calendar screen, so the calendar
        // works with exactly the extras the page passed.
        TorneoCalendarioGrupo c = start(TorneoCalendarioGrupo.class, next(a, TorneoCalendarioGrupo.class));
        assertEquals("Grupo A", c.getSupportActionBar().getTitle());
        ListView r = c.findViewById(R.id.gruposListView);
        assertTrue(StandIn.await(() -> rows(r).size() == 3));
        click(r, "Jornada 2");
        Intent n = next(c, TorneoJornadaDetalle.class);
        // The calendar passes the matchday its round id, the tournament id as a string, the url
        // and the competition type, the same extras TorneoJornadaDetalleTest builds by hand.
        assertEquals(302, n.getIntExtra("idj", 0));
        assertEquals("101", n.getStringExtra("idt"));
        assertEquals("LIGA-F7", n.getStringExtra("url"));
        assertEquals(2, n.getIntExtra("tipo_competicion", 0));
    }

    @Test
    public void groupStatisticsAreFilteredByGroupAndType() throws Exception {
        Ana.signIn();
        Torneos a = open("101", "Liga");
        ListView l = tab(a, TournamentStatsFragment.class, R.id.stats_list);
        // The first row covers the whole tournament and the following ones are one per group.
        assertEquals("[Todos |, Grupo A |, Grupo B |]", rows(l).toString());
        click(l, "Grupo A");
        TorneoEstadisticasGrupo g = start(TorneoEstadisticasGrupo.class, next(a, TorneoEstadisticasGrupo.class));
        ListView s = g.findViewById(R.id.stats_list);
        assertTrue(StandIn.await(() -> rows(s).size() > 1));
        String goals = rows(s).toString();
        // By default the list ranks scorers as position, player, team and goals, and with Grupo A
        // chosen no group B team may appear.
        assertTrue(goals, goals.startsWith("[1 | Ana García | Los Halcones | 3 |"));
        assertFalse(goals, goals.contains("CD Oeste")); // a group B team

        ((Spinner) g.findViewById(R.id.stats_spinner)).setSelection(1);
        // Choosing the second statistic type must reload the list; the wait ends once the rows
        // differ from the goal rows and more than one row is shown.
        assertTrue(StandIn.await(() -> !rows(s).toString().equals(goals) && rows(s).size() > 1));

        click(l, "Todos");
        TorneoEstadisticasGrupo all = start(TorneoEstadisticasGrupo.class, next(a, TorneoEstadisticasGrupo.class));
        ListView t = all.findViewById(R.id.stats_list);
        assertTrue(StandIn.await(() -> rows(t).toString().contains("CD Oeste")));
    }

    @Test
    public void teamsOfAGroupOpenTeamPage() throws Exception {
        Ana.signIn();
        Torneos a = open("101", "Liga");
        // The teams tab lists groups here, and a group row opens TorneoEquiposGrupo, whose list
        // for Grupo A shows four rows.
        click(tab(a, TournamentTeamsFragment.class, R.id.main_lista), "Grupo A");
        TorneoEquiposGrupo g = start(TorneoEquiposGrupo.class, next(a, TorneoEquiposGrupo.class));
        ListView t = g.findViewById(R.id.main_lista);
        assertTrue(StandIn.await(() -> rows(t).size() == 4));
        click(t, "Racing Sur");
        Intent n = next(g, TorneoEquiposDetalle.class);
        // The team page receives the team id as an int and the tournament id as a string, matching
        // what TorneoEquiposDetalleTest sends.
        assertEquals(404, n.getIntExtra("ide", 0));
        assertEquals("101", n.getStringExtra("idt"));
    }

    /** A tournament with one group shows that group's rounds, statistics and teams in the tabs themselves. */
    @Test
    public void singleGroupTabsShowRoundsStatisticsAndTeams() throws Exception {
        Ana.signIn();
        Torneos a = open("104", "Copa");
        // With a single group, the groups tab lists that group's rounds, so tapping Final opens
        // matchday 308 directly without a group screen.
        click(tab(a, TournamentGroupsFragment.class, R.id.gruposListView), "Final");
        assertEquals(308, next(a, TorneoJornadaDetalle.class).getIntExtra("idj", 0));

        ListView s = tab(a, TournamentStatsFragment.class, R.id.stats_list);
        // Likewise the statistics tab shows player rows at once instead of group rows, and a
        // player row opens that player's profile.
        assertTrue(rows(s).toString(), rows(s).get(0).startsWith("1 | Ana García | Futsal Ribera | 3 |"));
        click(s, "David Ruiz");
        assertEquals(617, next(a, PerfilJugador.class).getIntExtra("id", 0));

        // The teams tab also lists teams directly, so Norte FS opens team 412 with the tournament
        // id "104".
        click(tab(a, TournamentTeamsFragment.class, R.id.main_lista), "Norte FS");
        Intent n = next(a, TorneoEquiposDetalle.class);
        assertEquals(412, n.getIntExtra("ide", 0));
        assertEquals("104", n.getStringExtra("idt"));
    }

    /** A page opened before another tournament's keeps its own tournament in every tab. */
    @Test
    public void earlierPageKeepsItsOwnTournament() throws Exception {
        Ana.signIn();
        Torneos a = open("104", "Copa");
        // A second page for tournament 101 is opened after the first; every later check is made on
        // the first page, which must still use 104.
        open("101", "Liga");
        ListView feed = tab(a, TournamentFragment.class, R.id.listview);
        int shown = feed.getAdapter().getCount();
        // loadMore(0) is called directly; the row count must stay the same because 104's feed has
        // nothing more, while 101's would add rows.
        Ana.fragment(a, TournamentFragment.class).loadMore(0); // what scrolling to the end asks
        settle();
        assertEquals(shown, feed.getAdapter().getCount()); // 104 has no more (101 would)
        click(tab(a, TournamentGroupsFragment.class, R.id.gruposListView), "Final");
        assertEquals("104", next(a, TorneoJornadaDetalle.class).getStringExtra("idt"));
        assertTrue(rows(tab(a, TournamentStatsFragment.class, R.id.stats_list)).get(0).contains("Futsal Ribera"));
        click(tab(a, TournamentTeamsFragment.class, R.id.main_lista), "Norte FS");
        assertEquals("104", next(a, TorneoEquiposDetalle.class).getStringExtra("idt"));
        // The files section of the info tab must also pass "104", the first page's tournament.
        Ana.fragment(a, TournamentInfoFragment.class).getView().findViewById(R.id.seccion_ficheros).performClick();
        assertEquals("104", next(a, FicherosDetalle.class).getStringExtra("id_torneo"));
    }

    /** A tab that a pager shows before creating it (as it does its first page) loads once created. */
    @Test
    public void tabShownBeforeItIsCreatedLoadsOnceCreated() throws Exception {
        Ana.signIn();
        Torneos a = open("104", "Copa");
        // These fragments are created by hand with only the tournament id argument, and each is
        // marked visible before it is attached, so the hint is set while the fragment has no view
        // yet.
        Fragment[] tabs = {new TournamentGroupsFragment(), new TournamentStatsFragment(), new TournamentTeamsFragment()};
        int[] lists = {R.id.gruposListView, R.id.stats_list, R.id.main_lista};
        for (int k = 0; k < tabs.length; k++) {
            Fragment f = tabs[k];
            int list = lists[k];
            Bundle args = new Bundle();
            args.putString("id_torneo", "104");
            f.setArguments(args);
            f.setUserVisibleHint(true);
            // commitNow attaches the fragment at once over the page's content; the following await
            // requires its list to appear, which shows it loaded after being created.
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            assertTrue(StandIn.await(() -> Ana.list(f, list) != null));
        }
        settle();
    }

    /** A saved tournament keeps showing its stored feed, rounds and teams when their refresh fails. */
    @Test
    public void savedTournamentKeepsStoredListsWhenRefreshFails() throws Exception {
        Ana.signIn();
        // guarda_torneo true marks the tournament as saved, so the lists fetched on this first
        // page are stored on the device.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Torneos.class)
                .putExtra("idtorneo", "104").putExtra("torneo_nombre", "Copa").putExtra("guarda_torneo", true);
        Torneos a = start(Torneos.class, i);
        settle();
        tab(a, TournamentGroupsFragment.class, R.id.gruposListView);
        // Opening each tab waits for rows and then settles, so the groups and teams have been
        // fetched and stored before the server is cut off.
        tab(a, TournamentTeamsFragment.class, R.id.main_lista); // fetched and stored
        // From here every request fails; the finally block points the app back at the server so
        // later tests in the same JVM still reach it.
        StandIn.unreachable(); // the server cannot be reached
        try {
            Torneos b = start(Torneos.class, i);
            settle();
            // The second page cannot reach the server, so its tabs can fill only from what the
            // first page stored; tab() already requires rows, and the visibility checks add that
            // the lists are shown.
            assertEquals(View.VISIBLE, tab(b, TournamentFragment.class, R.id.listview).getVisibility());
            assertEquals(View.VISIBLE, tab(b, TournamentGroupsFragment.class, R.id.gruposListView).getVisibility());
            assertEquals(View.VISIBLE, tab(b, TournamentTeamsFragment.class, R.id.main_lista).getVisibility());
        } finally {
            StandIn.start();
        }
    }

    /** Poster and venue that answer after the page is left open nothing. */
    @Test
    public void posterAndVenueAnsweringAfterLeavingOpenNothing() throws Exception {
        Ana.signIn();
        // The controller is kept so the activity can be taken through pause, stop and destroy by
        // hand.
        ActivityController<Torneos> c = Robolectric.buildActivity(Torneos.class, new Intent(RuntimeEnvironment.getApplication(), Torneos.class)
                .putExtra("idtorneo", "101").putExtra("torneo_nombre", "Liga").putExtra("guarda_torneo", false)).setup().visible();
        settle();
        View d = Ana.fragment(c.get(), TournamentInfoFragment.class).getView();
        d.findViewById(R.id.layout_torneo_cartel).performClick();
        d.findViewById(R.id.layout_torneo_sede).performClick();
        // The two taps have started requests, and the activity is destroyed before their answers
        // are handled; settle then lets them finish, and no screen may be started.
        c.pause().stop().destroy();
        settle();
        assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void dataTabOpensInformationPosterVenueAndFiles() throws Exception {
        Ana.signIn();
        Torneos a = open("101", "Liga");
        View d = Ana.fragment(a, TournamentInfoFragment.class).getView();
        d.findViewById(R.id.layout_torneo_informacion).performClick();
        InformacionDetalle info = start(InformacionDetalle.class, next(a, InformacionDetalle.class));
        TextView text = info.findViewById(R.id.info_text);
        // The information screen fetches its text after it starts, so the exact sentence is
        // awaited.
        assertTrue(StandIn.await(() -> text.getText().toString().equals("Liga de 6 equipos en dos grupos. Partidos los jueves por la tarde.")));

        d.findViewById(R.id.layout_torneo_cartel).performClick();
        // The poster is fetched before its screen opens, hence settle before next(); the same
        // holds for the venue below.
        settle();
        Intent poster = next(a, ImagenDetalle.class);
        // Only the end of the poster URL is compared: the image path for tournament 101.
        assertTrue(poster.getStringExtra("url_imagen").endsWith("/img/cartel-101.png"));
        start(ImagenDetalle.class, poster);

        d.findViewById(R.id.layout_torneo_sede).performClick();
        settle();
        BuscarLocalizacion place = start(BuscarLocalizacion.class, next(a, BuscarLocalizacion.class));
        EditText address = place.findViewById(R.id.location_address);
        assertEquals("Polideportivo Ribera, Madrid", address.getText().toString());
        assertEquals("40.3980", ((TextView) place.findViewById(R.id.location_latitude)).getText().toString());
        // The location screen is opened only to show the venue: the address field is disabled and
        // the accept button is gone.
        assertFalse(address.isEnabled()); // only shown
        assertEquals(View.GONE, place.findViewById(R.id.location_accept).getVisibility());

        d.findViewById(R.id.seccion_ficheros).performClick();
        assertEquals("101", next(a, FicherosDetalle.class).getStringExtra("id_torneo"));
    }

    @Test
    public void tournamentWithoutPosterSaysSo() throws Exception {
        Ana.signIn();
        Torneos a = open("102", "Pádel");
        Ana.fragment(a, TournamentInfoFragment.class).getView().findViewById(R.id.layout_torneo_cartel).performClick();
        settle();
        // Tournament 102 has no poster, so the page shows the not-available toast and starts no
        // image screen.
        assertEquals(a.getString(R.string.imagen_no_disponible), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void favouriteIsAddedAndRemovedAfterConfirmationButAPlayerCannotJoin() throws Exception {
        Ana.signIn("hugo@bellarel.test", "hugo123"); // Hugo plays only in 102
        // The favourite state is kept by the server across tests in the same JVM, so it is reset
        // first: when 105 is already a favourite, the crear_useretiqueta request is sent once,
        // which the test relies on to leave it not followed.
        if (tournament(105).getInt("favorito") == 1) { // start from a tournament he does not follow
            ApiRequest r = new ApiRequest("usersetiquetas/crear_useretiqueta");
            r.putInt("modelo_id", 105);
            r.putInt("modelo_tipo", 3);
            r.putInt("etiqueta_tipo", 2);
            r.execute();
        }
        Torneos a = open("105", "Torneo 3x3 Baloncesto");
        BellarelDatabase db = BellarelDatabase.getInstance(a);
        // The tournament's groups were kept in the local database while the page loaded, one group
        // for 105.
        assertEquals(1, db.getGroups(105).size()); // kept on the device when the page loaded
        // The first tap adds the favourite without a dialog, and the page also sets
        // RESULT_FIRST_USER as its result.
        shadowOf(a).clickMenuItem(R.id.jointorneo);
        settle();
        assertEquals(1, tournament(105).getInt("favorito"));
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(a).getResultCode());

        shadowOf(a).clickMenuItem(R.id.jointorneo); // now a favourite: asks first
        // Confirming in the dialog removes the favourite on the server and removes the
        // tournament's stored groups from the local database.
        ShadowDialog.getLatestDialog().findViewById(R.id.torneamodalok).performClick();
        settle();
        assertEquals(0, tournament(105).getInt("favorito"));
        assertEquals(0, db.getGroups(105).size());

        // Hugo plays in 102, so the same menu item there shows only the cannot-join toast.
        Torneos own = open("102", "Pádel");
        shadowOf(own).clickMenuItem(R.id.jointorneo);
        assertEquals(own.getString(R.string.cant_join), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitationIsSharedWithTournamentCode() throws Exception {
        Ana.signIn();
        Torneos a = open("105", "Torneo 3x3 Baloncesto");
        shadowOf(a).clickMenuItem(R.id.compartirinvitacion);
        // Sharing the invitation starts a chooser; the text to share sits inside the Intent
        // wrapped as EXTRA_INTENT and is built from the tournament name and its code.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Únete al torneo Torneo 3x3 Baloncesto con el código 3X3-BASKET",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void verifiedUserWritesToOrganizer() throws Exception {
        Ana.signIn();
        Torneos a = open("105", "Torneo 3x3 Baloncesto");
        shadowOf(a).clickMenuItem(R.id.emailverifychecker);
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        // For Ana the dialog hides the info line and lets her write a message straight away.
        assertEquals(View.GONE, d.findViewById(R.id.torneamodalinfo).getVisibility());
        // nanoTime makes the text unique, so the stored message can be matched to this run even
        // though the server's store outlives each test.
        String text = "¿Quedan plazas? " + System.nanoTime();
        ((EditText) d.findViewById(R.id.torneamodaltexto)).setText(text);
        d.findViewById(R.id.torneamodalmensagea).performClick();
        settle();
        assertEquals(a.getString(R.string.msg_sent), ShadowToast.getTextOfLatestToast());
        JSONArray m = stored("mensajes");
        // The last row of the stored mensajes table must be this message, addressed to organizer
        // 52 and sent by user 1.
        JSONObject last = m.getJSONObject(m.length() - 1);
        assertEquals(text, last.getString("mensaje"));
        assertEquals(52, last.getInt("organizador_id"));
        assertEquals(1, last.getInt("usuario_id"));
    }

    /** An unconfirmed email shows the info line; a user without email is asked for one first, which the server takes. */
    @Test
    public void userWithoutConfirmedEmailIsToldAndOneWithoutEmailAddsIt() throws Exception {
        Ana.signIn("david@bellarel.test", "david123");
        shadowOf(open("105", "3x3")).clickMenuItem(R.id.emailverifychecker);
        settle();
        // David has not confirmed his email, so the same dialog shows the info line.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.torneamodalinfo).getVisibility());

        String uid = "g-t10-" + System.nanoTime(), email = uid + "@bellarel.test";
        // A Google login with a fresh uid gives a new user with no email, and its parsed session
        // replaces the current one directly in AppBellarel.
        AppBellarel.getInstance().setSession(ServiceParser.parseSession(ApiRequest.post("google/login", new JSONObject().put("uid", uid).put("name", "Iris Vidal"))));
        shadowOf(open("105", "3x3")).clickMenuItem(R.id.emailverifychecker);
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.torneamodaltexto)).setText(email);
        // Submitting the address must store it on the server, as the perfil request read back
        // below shows, and the dialog shown afterwards carries the info line.
        d.findViewById(R.id.torneamodalemailok).performClick();
        settle();
        assertEquals(email, new JSONObject(new ApiRequest("perfil").execute()).getJSONObject("data").getString("email"));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.torneamodalinfo).getVisibility());
    }
}
