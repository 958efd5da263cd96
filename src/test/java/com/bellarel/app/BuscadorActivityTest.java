/*
 * Signs the seed user in before each test, then drives BuscadorActivity's three tabs and the
 * FavoritesFragment inside Principal. The ids helper returns each tab's SearchResult ids, and
 * favourites returns tournament ids, or null while loading. isFavourite and toggleFavourite read
 * and flip favourite state directly through ApiRequest. The favourite test records tournament
 * 103's starting state and restores it in a finally block, since the toggle changes server state
 * that other tests see. The last test holds Principal's first requests, runs them while StandIn is
 * unreachable, and checks that a long-press still opens the remove dialog.
 */
package com.bellarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.fragments.FavoritesFragment;
import app.fragments.SearchAllFragment;
import app.fragments.SearchFragment;
import app.fragments.SearchQueryFragment;
import app.model.SearchResult;
import app.model.Tournament;
import app.network.ApiRequest;
import app.parser.ServiceParser;

/** Search (issue 13): a typed query lists the stand-in's matches in each tab and opens them; a favourite added from a result shows in FavoritesFragment until removed there. */
@RunWith(RobolectricTestRunner.class)
public class BuscadorActivityTest {
    // FavoritesFragment's numeric view ids: search row, list, loading layout, dialog remove button
    static final int SEARCH_ROW = 2131296528, LIST = 2131296847, LOADING = 2131296544, REMOVE = 2131297167;

    @Before
    public void signIn() throws Exception {
        Ana.signIn();
    }

    /**
     * The tournament tab keeps its list under R.id.list and the other two under torneosListView. A
     * missing, adapterless or hidden list yields an empty list, which the callers treat as not
     * loaded yet.
     */
    static List<Integer> ids(BuscadorActivity a, Class<? extends Fragment> tab) {
        int id = tab == SearchFragment.class ? R.id.list : R.id.torneosListView;
        ListView l = Ana.list(Ana.fragment(a, tab), id);
        List<Integer> r = new ArrayList<>();
        for (int i = 0; l != null && l.getVisibility() == View.VISIBLE && i < l.getCount(); i++)
            r.add(((SearchResult) l.getItemAtPosition(i)).getBuscableId());
        return r;
    }

    /** Opens the search screen as the intent asks and waits, as a user does, until each tab shows its first list. */
    static BuscadorActivity open(Intent i) {
        // setup runs the activity through resume. The await then requires all three tabs to be
        // non-empty, so a later search replaces loaded lists rather than racing the first load.
        BuscadorActivity a = Robolectric.buildActivity(BuscadorActivity.class, i).setup().get();
        assertTrue(StandIn.await(() -> !ids(a, SearchAllFragment.class).isEmpty() && !ids(a, SearchFragment.class).isEmpty()
                && !ids(a, SearchQueryFragment.class).isEmpty()));
        return a;
    }

    @Test
    public void typedSearchListsOrganizersAndTournamentsPerTabAndOpensThem() {
        BuscadorActivity a = open(null);
        // All three tabs are checked in one await condition, so they must reflect the query at the
        // same poll; the mixed tab lists tournaments before the organizer.
        Ana.search(a, "Norte");
        // organizers [6], tournaments [1], both [6,1]
        assertTrue(StandIn.await(() -> ids(a, SearchAllFragment.class).equals(List.of(52))
                && ids(a, SearchFragment.class).equals(List.of(103, 104, 105))
                && ids(a, SearchQueryFragment.class).equals(List.of(103, 104, 105, 52))));
        // a tournament Ana plays in (104) shows its texts, without the favourite control
        assertEquals("Copa Invierno Fútbol Sala | Fútbol sala (Asociación Deportiva Norte) | Pabellón Norte, Madrid |",
                Screens.rows(Ana.list(Ana.fragment(a, SearchFragment.class), R.id.list)).get(1));

        // the rate-the-app row, once closed, is off for the whole app
        View tab = Ana.fragment(a, SearchFragment.class).getView(), rate = tab.findViewById(R.id.rate_layout);
        assertEquals(View.VISIBLE, rate.getVisibility());
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // rate click exercises the no-store case before the check is switched off again.
        shadowOf(a.getApplication()).checkActivities(true); // no store app on the device
        rate.performClick();
        shadowOf(a.getApplication()).checkActivities(false);
        tab.findViewById(R.id.close_layout).performClick();
        assertEquals(View.GONE, rate.getVisibility());
        // Closing the row clears an app-wide flag, not just this tab's view.
        assertFalse(AppBellarel.getInstance().isRateEnabled());

        ListView both = Ana.list(Ana.fragment(a, SearchQueryFragment.class), R.id.torneosListView);
        // Row 0 of the mixed tab is tournament 103, whose id travels as the String extra idtorneo.
        both.getAdapter().getView(0, null, both).findViewById(R.id.linearLayoutItem).performClick();
        Intent t = shadowOf(a).getNextStartedActivity();
        assertEquals(Torneos.class.getName(), t.getComponent().getClassName());
        assertEquals("103", t.getStringExtra("idtorneo"));

        // Row 3 is organizer 52, started for a result with an int extra.
        both.getAdapter().getView(3, null, both).findViewById(R.id.linearLayoutItem).performClick();
        IntentForResult o = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(OrganizadorActivity.class.getName(), o.intent.getComponent().getClassName());
        assertEquals(52, o.intent.getIntExtra("organizador_id", 0));
        // a favourite changed on the organizer screen is handed back
        shadowOf(a).receiveResult(o.intent, 1, null);
        // Result code 1 from the organizer screen becomes this activity's own result code.
        assertEquals(1, shadowOf(a).getResultCode());
    }

    /**
     * Returns null while the list has no adapter or the loading layout is visible, so awaits keep
     * polling. Non-Tournament rows map to 0, so indexes stay equal to list positions.
     */
    static List<Integer> favourites(Principal p) {
        FavoritesFragment f = Ana.fragment(p, FavoritesFragment.class);
        ListView l = Ana.list(f, LIST);
        if (l == null || f.getView().findViewById(LOADING).getVisibility() == View.VISIBLE) return null;
        List<Integer> r = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++) r.add(l.getItemAtPosition(i) instanceof Tournament ? ((Tournament) l.getItemAtPosition(i)).getId() : 0);
        return r;
    }

    /**
     * Calls the long-click listener directly with a freshly inflated row view and row id 0.
     */
    static void longPress(Principal p, int position) {
        ListView l = Ana.list(Ana.fragment(p, FavoritesFragment.class), LIST);
        l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(position, null, l), position, 0);
    }

    /**
     * Asks the server for the favourite tournaments and checks whether the id is among them.
     */
    static boolean isFavourite(int id) throws Exception {
        return ServiceParser.parseTournaments(new ApiRequest("perfil/competiciones_favoritas").execute()).stream().anyMatch(t -> t.getId() == id);
    }

    /**
     * The same create request both adds and removes, as the finally block below relies on: calling
     * it twice returns to the starting state.
     */
    static void toggleFavourite(int id) throws Exception {
        ApiRequest r = new ApiRequest("usersetiquetas/crear_useretiqueta");
        r.putInt("modelo_id", id);
        r.putInt("modelo_tipo", 3);
        r.putInt("etiqueta_tipo", 2);
        r.execute();
    }

    @Test
    public void favouriteFromSearchShowsInFavouritesUntilRemoved() throws Exception {
        // 103 (Carrera Popular 10K Norte) is a favourite Ana does not play in: start from "not a favourite"
        boolean was = isFavourite(103);
        // was keeps the starting state so the finally block can put it back.
        if (was) toggleFavourite(103);
        try {
            Principal p = Robolectric.buildActivity(Principal.class).setup().get();
            assertTrue(StandIn.await(() -> favourites(p) != null && !favourites(p).contains(103)));

            // a linked tournament (state 1) cannot be removed here
            int dialogs = ShadowDialog.getShownDialogs().size();
            // Long-pressing tournament 101 must add no dialog, and the latest toast must equal the
            // app string with that resource id.
            longPress(p, favourites(p).indexOf(101));
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
            assertEquals(p.getString(2131821138), ShadowToast.getTextOfLatestToast());

            Ana.fragment(p, FavoritesFragment.class).getView().findViewById(SEARCH_ROW).performClick();
            IntentForResult s = shadowOf(p).getNextStartedActivityForResult();
            // FavoritesFragment opens the search for a result with request code 1, the code fed
            // back to Principal below.
            assertEquals(1, s.requestCode);
            BuscadorActivity b = open(s.intent);
            Ana.search(b, "10K");
            assertTrue(StandIn.await(() -> ids(b, SearchFragment.class).equals(List.of(103))));
            ListView results = Ana.list(Ana.fragment(b, SearchFragment.class), R.id.list);
            // Clicking a result card makes 103 a favourite and sets result code 1 on the search
            // screen.
            results.getAdapter().getView(0, null, results).findViewById(R.id.content_card).performClick();
            assertTrue(StandIn.await(() -> shadowOf(b).getResultCode() == 1));
            assertTrue(isFavourite(103));

            // Delivering the result to Principal makes the favourites list reload, now including
            // 103.
            shadowOf(p).receiveResult(s.intent, 1, null);
            assertTrue(StandIn.await(() -> favourites(p) != null && favourites(p).contains(103)));

            longPress(p, favourites(p).indexOf(103));
            Dialog d = ShadowDialog.getLatestDialog();
            assertNotNull(d);
            // After REMOVE the list reloads without 103, and the server no longer lists it as a
            // favourite.
            d.findViewById(REMOVE).performClick();
            assertTrue(StandIn.await(() -> favourites(p) != null && !favourites(p).contains(103)));
            assertFalse(isFavourite(103));
        } finally {
            // Toggles only if the state differs from the start, so a failure midway still leaves
            // 103 as it was found.
            if (was != isFavourite(103)) toggleFavourite(103);
        }
    }

    @Test
    public void favouritesCanBeLongPressedWhenLinkedTournamentsFailToLoad() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // The override collects the tasks instead of running them, so the activity's first
        // requests can run later against an unreachable server.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Principal p = Robolectric.buildActivity(Principal.class).setup().get(); // its first requests wait in held
        // Clearing the override lets later tasks, such as the favourites request, run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        StandIn.unreachable();
        try {
            held.forEach(Runnable::run); // and fail, the linked tournaments among them
        } finally {
            StandIn.start(); // the favourites, asked once that answer is handled, load
        }
        // Favourites still load and include 101 even though the linked-tournaments request failed.
        assertTrue(StandIn.await(() -> favourites(p) != null && favourites(p).contains(101)));
        int dialogs = ShadowDialog.getShownDialogs().size();
        longPress(p, favourites(p).indexOf(101));
        // Unlike in the first favourite test, 101 now opens a dialog, since no linked list arrived
        // to mark it linked.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // settle drains pending work before the test ends.
        Screens.settle();
    }
}
