/*
 * Robolectric tests for TimelineFragment, the feed list on Principal. open() builds a visible
 * Principal, waits until the feed list exists and settles. at() scans the adapter for the first
 * Event that matches a predicate; when none is shown it scrolls to the last row so the next page
 * loads, and it repeats until the count stops growing. row(), tapRow(), tap() and share() build on
 * at() to render or click a row and read the screen it started. news() reads a post's counters
 * from the server, so the feed can be compared with what was saved.
 */
package app.fragments;

import static com.bellarel.app.Screens.next;
import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellarel.app.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import app.model.Event;
import app.network.ApiRequest;
import app.parser.ServiceParser;

/** Principal's home feed (issue 12): rows and their taps, paging, offline fallback, guest card, like, comment count, availability, share. */
@RunWith(RobolectricTestRunner.class)
public class TimelineFragmentTest {
    /**
     * Both are reassigned by each open(), so the helpers always read the newest screen.
     */
    Principal p;
    ListView feed;

    void open() {
        p = Robolectric.buildActivity(Principal.class).setup().visible().get();
        // The wait ends once the fragment's listViewMarcador list is found; settle() then lets the
        // first page fill it.
        assertTrue(StandIn.await(() -> Ana.list(Ana.fragment(p, TimelineFragment.class), R.id.listViewMarcador) != null));
        settle();
        feed = Ana.list(Ana.fragment(p, TimelineFragment.class), R.id.listViewMarcador);
    }

    /** The position of the first such row, paging on until it is shown. */
    int at(Predicate<Event> e) {
        // The loop stops when scrolling added no rows: with 12 rows shown it selects row 11 and
        // settles, and if the count is still 12 the loop exits and the AssertionError is thrown.
        for (int shown = -1; shown != feed.getCount(); settle()) {
            shown = feed.getCount();
            for (int i = 0; i < shown; i++)
                if (feed.getItemAtPosition(i) instanceof Event && e.test((Event) feed.getItemAtPosition(i))) return i;
            feed.setSelection(shown - 1); // scrolled to the end
        }
        throw new AssertionError("no such row");
    }

    Event item(int id) { return (Event) feed.getItemAtPosition(at(e -> e.getId() == id)); }

    /**
     * getView with a null convertView inflates a fresh view for the position that is not attached
     * to the list; clicks on it still run the adapter's listeners.
     */
    View row(Predicate<Event> e) { return feed.getAdapter().getView(at(e), null, feed); }

    Intent tapRow(Predicate<Event> e, Class<?> screen) {
        int i = at(e);
        // The fresh row view is passed along, and the position doubles as the row id.
        feed.performItemClick(feed.getAdapter().getView(i, null, feed), i, i);
        return next(p, screen);
    }

    Intent tap(int id, int view, Class<?> screen) {
        row(e -> e.getId() == id).findViewById(view).performClick();
        return next(p, screen);
    }

    /** A number of a news post as the server answers it now to the signed-in user, -1 while unreadable. */
    public static int news(int id, String key) {
        try {
            ApiRequest r = new ApiRequest("perfil/torneo/noticia");
            r.putInt("noticia_id", id);
            return new JSONObject(r.execute()).getJSONObject("data").getInt(key);
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void pagingGoesOnWhereThePageEndedAndRowsAndTheirLinksOpenTheirItems() throws Exception {
        Ana.signIn();
        open();
        // A query for actividades with desde 10 for the current session; the first Event it
        // returns must be in the feed once the next page has loaded, which shows that paging
        // skipped nothing.
        JSONObject q = new JSONObject().put("amigos", 1).put("desde", 10).put("publicaciones", "1")
                .put("session", AppBellarel.getInstance().getSession().getSessionToken());
        Event first = ServiceParser.parseActivities(ApiRequest.post("actividades", 5, q)).get(0);
        int shown = feed.getCount();
        feed.setSelection(shown - 1); // scrolled to the end
        settle();
        assertTrue(feed.getCount() > shown);
        Set<String> seen = new HashSet<>();
        // The last row is left out. Keys join type and id, so a match and a news post with the
        // same id are not counted as duplicates, while the same item twice is.
        for (int i = 0; i < feed.getCount() - 1; i++) {
            Event e = (Event) feed.getItemAtPosition(i);
            assertTrue("twice: " + e.getId(), seen.add(e.getTipo() + "/" + e.getId()));
        }
        assertTrue("skipped " + first.getId(), seen.contains(first.getTipo() + "/" + first.getId()));

        assertEquals(0, ((Event) feed.getItemAtPosition(0)).getTipo()); // highlight card first
        Event next = (Event) feed.getItemAtPosition(1);
        assertEquals(13, next.getTipo()); // then Ana's next match
        // e == next compares identity, so the very item at position 1 is the one tapped.
        assertEquals(next.getId(), tapRow(e -> e == next, JugarPartidoTorneoDetalle.class).getIntExtra("partido_id", 0));
        assertEquals(514, tapRow(e -> e.getId() == 514, JugarPartidoDetalle.class).getIntExtra("partido_id", 0));
        // Tapping post 904's row gives tipo_muro 1; its comments, likes and images views open
        // other screens with their own extras.
        assertEquals(1, tapRow(e -> e.getId() == 904, MensajeDetalle.class).getIntExtra("tipo_muro", 0));
        assertEquals(7, tap(904, R.id.news_comments_layout, Comentarios.class).getIntExtra("tipo_muro_id", 0));
        assertEquals(1, tap(904, R.id.news_like_count_layout, MeGustaDetalle.class).getIntExtra("modelo_tipo", 0));
        assertTrue(tap(904, R.id.news_images_layout, MensajeDetalle.class).getBooleanExtra("abrir_galeria", false));
        // Rows are found by type here: the first type 14 row opens MensajeDetalle with tipo_muro
        // 13, the first type 15 row opens the video screen for post 903.
        assertEquals(13, tapRow(e -> e.getTipo() == 14, MensajeDetalle.class).getIntExtra("tipo_muro", 0));
        assertEquals(903, tapRow(e -> e.getTipo() == 15, VideoDetalleActivity.class).getIntExtra("noticia_id", 0));
        assertEquals(4, tapRow(e -> e.getId() == 803, PerfilAmigo.class).getIntExtra("id", 0)); // David and Ana: the other one
        assertEquals(2, tapRow(e -> e.getId() == 801, PerfilAmigo.class).getIntExtra("id", 0)); // Ana and Bruno
    }

    @Test
    public void withoutServerTheSavedFeedIsShownWithANotice() throws Exception {
        Ana.signIn();
        open(); // saves the feed
        // Position 1 is used because position 0 holds the highlight card.
        int rows = feed.getCount(), top = ((Event) feed.getItemAtPosition(1)).getId();
        // The reopen runs while StandIn is unreachable; the finally restarts it even if an
        // assertion fails.
        StandIn.unreachable();
        try {
            open();
            // The offline notice is a toast, and the saved feed must come back with the same count
            // and the same row at position 1.
            assertEquals(p.getString(R.string.offline_mode), ShadowToast.getTextOfLatestToast());
            assertEquals(rows, feed.getCount());
            assertEquals(top, ((Event) feed.getItemAtPosition(1)).getId());
        } finally {
            StandIn.start();
        }
    }

    @Test
    public void guestGetsOnlyTheCardWhoseButtonsLeadToSearchAndPlay() throws Exception {
        StandIn.start();
        AppBellarel app = AppBellarel.getInstance();
        app.setSession(ServiceParser.parseSession(ApiRequest.post("login/invitado", new JSONObject().put("client_id", 2))));
        app.setGuest(true);
        open();
        assertEquals(2, feed.getCount()); // the card and the end row
        // Rendered fresh so that its buttons can be clicked: search opens BuscadorActivity and
        // register opens Jugar.
        View card = feed.getAdapter().getView(0, null, feed);
        card.findViewById(R.id.btn_buscar).performClick();
        next(p, BuscadorActivity.class);
        card.findViewById(R.id.btn_registrarse).performClick();
        next(p, Jugar.class);
        // Pull-to-refresh is turned off for a guest.
        assertFalse(p.findViewById(R.id.swipe_refresh_layout).isEnabled());
    }

    @Test
    public void likeFromTheFeedIsSaved() throws Exception {
        Ana.signIn();
        open();
        // count is the like total expected after one toggle: with liked 0 and 5 likes it is 6, and
        // with liked 1 and 5 likes it is 4.
        int liked = news(904, "megusta"), count = news(904, "cantidad_megusta") + 1 - 2 * liked;
        row(e -> e.getId() == 904).findViewById(R.id.news_like_layout).performClick();
        // Waits until the server's megusta flag has flipped; the server total and the feed item
        // must then both equal count.
        assertTrue(StandIn.await(() -> news(904, "megusta") == 1 - liked));
        assertEquals(count, news(904, "cantidad_megusta"));
        assertEquals(count, item(904).getCantidadMegusta());
        // Lets any remaining work finish before the test ends.
        settle();
    }

    @Test
    public void commentPostedOnItsWallUpdatesTheFeedCount() throws Exception {
        Ana.signIn();
        open();
        int count = news(904, "cantidad_comentarios");
        // Screens.start opens Comentarios with the intent that tapping the post's comments view
        // started.
        Comentarios c = Screens.start(Comentarios.class, tap(904, R.id.news_comments_layout, Comentarios.class));
        settle();
        ((TextView) c.findViewById(R.id.comment_input)).setText("Enhorabuena, Gloria");
        c.findViewById(R.id.send_comment_button).performClick();
        settle();
        assertEquals(count + 1, news(904, "cantidad_comentarios"));
        ListView wall = c.findViewById(R.id.comments_list);
        // The newly posted text must be in the wall's last row.
        assertTrue(Screens.rows(wall).get(wall.getCount() - 1).contains("Enhorabuena, Gloria"));
        TextView shown = row(e -> e.getId() == 904).findViewById(R.id.news_comment_count); // through the local broadcast
        // With 3 comments before, the feed row must now read "4".
        assertEquals("" + (count + 1), shown.getText().toString());
    }

    @Test
    public void availabilityAnsweredOnTheNextMatchCardIsSaved() throws Exception {
        Ana.signIn("carla@bellarel.test", "carla123");
        open();
        Event card = (Event) feed.getItemAtPosition(at(e -> e.getTipo() == 13));
        assertEquals(505, card.getId()); // a league match: the card with the yes / maybe / no radios
        // want switches between 3 and 2: a saved 3 becomes 2 and any other state becomes 3, so the
        // click always changes the answer.
        int was = card.getConvocatoriaEstado(), want = was == 3 ? 2 : 3;
        // Answer 3 is given through status_no_layout and answer 2 through status_maybe_layout.
        row(e -> e == card).findViewById(want == 3 ? R.id.status_no_layout : R.id.status_maybe_layout).performClick();
        assertTrue(StandIn.await(() -> Matches.num(505, "convocatoria_estado") == want));
        // After the change, the card's three attendance counts must equal the server's totals for
        // match 505.
        JSONObject g = Matches.game(505);
        assertEquals(g.getInt("cantidad_convocatoria_asiste"), card.getCantidadConvocatoriaAsiste());
        assertEquals(g.getInt("cantidad_convocatoria_quiza_asiste"), card.getCantidadConvocatoriaQuizaAsiste());
        assertEquals(g.getInt("cantidad_convocatoria_no_asiste"), card.getCantidadConvocatoriaNoAsiste());
        settle();
    }

    /** Taps the row's share view and the chooser's app; the text sent to it. */
    String share(Predicate<Event> e, int view, String chat) {
        // The chooser's first app is tapped; the intent it starts must target chat and carries the
        // shared text.
        row(e).findViewById(view).performClick();
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.share_list);
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        Intent sent = shadowOf(p).getNextStartedActivity();
        assertEquals(chat, sent.getComponent().getClassName());
        return sent.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void newsAndFriendlyMatchAreSharedThroughTheAppChooser() throws Exception {
        Ana.signIn();
        open();
        // chat is the class name that Matches.shareTarget gives for text/plain.
        String chat = Matches.shareTarget(p, "text/plain");
        // Expected text: text_mensaje_compartir with the post's title, then " (1 foto) -  " with
        // two spaces, then the API base URL from the bellarel.api.url system property and
        // noticia/904.
        assertEquals(p.getString(R.string.text_mensaje_compartir, "Clasificación de la Carrera 10K") + " (1 foto) -  " + System.getProperty("bellarel.api.url") + "noticia/904",
                share(e -> e.getId() == 904, R.id.news_share_layout, chat));
        // a friendly match not yet played: named by its sport, with no round and no score
        String friendly = share(e -> e.getId() == 514 && e.getTipo() == 3, R.id.game_share_layout, chat);
        // The friendly match's text starts with text_partido_de and a space, and must not contain
        // the word null.
        assertTrue(friendly, friendly.startsWith(p.getString(R.string.text_partido_de) + " "));
        assertFalse(friendly, friendly.contains("null"));
    }
}
