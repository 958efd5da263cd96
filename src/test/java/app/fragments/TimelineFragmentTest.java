package app.fragments;

import static com.bellarel.app.Screens.next;
import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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

/** Principal's home feed (issue 12): rows and their taps, paging, offline fallback, guest card, like, availability, share. */
@RunWith(RobolectricTestRunner.class)
public class TimelineFragmentTest {
    Principal p;
    ListView feed;

    ListView open() {
        p = Robolectric.buildActivity(Principal.class).setup().visible().get();
        assertTrue(StandIn.await(() -> Ana.list(Ana.fragment(p, TimelineFragment.class), R.id.listViewMarcador) != null));
        settle();
        feed = Ana.list(Ana.fragment(p, TimelineFragment.class), R.id.listViewMarcador);
        for (int i = 0; i < feed.getCount() - 1; i++) { Event e = (Event) feed.getItemAtPosition(i); System.out.println("ROW " + i + " " + e.getTipo() + "/" + e.getId() + " tc=" + e.getTipoCompeticion() + " muro=" + e.getStringMuro() + " " + e.getTitulo()); }
        return feed = Ana.list(Ana.fragment(p, TimelineFragment.class), R.id.listViewMarcador);
    }

    int at(Predicate<Event> e) {
        for (int i = 0; i < feed.getCount(); i++)
            if (feed.getItemAtPosition(i) instanceof Event && e.test((Event) feed.getItemAtPosition(i))) return i;
        throw new AssertionError("no such row");
    }

    Event item(int id) { return (Event) feed.getItemAtPosition(at(e -> e.getId() == id)); }

    View row(int id) { int i = at(e -> e.getId() == id); return feed.getAdapter().getView(i, null, feed); }

    Intent tapRow(Predicate<Event> e, Class<?> screen) {
        int i = at(e);
        feed.performItemClick(feed.getAdapter().getView(i, null, feed), i, i);
        return next(p, screen);
    }

    static JSONObject news(int id) throws Exception {
        ApiRequest r = new ApiRequest("perfil/torneo/noticia");
        r.putInt("noticia_id", id);
        return new JSONObject(r.execute()).getJSONObject("data");
    }

    @Test
    public void rowsOpenTheirItemsAndPagingGoesOnWhereThePageEnded() throws Exception {
        Ana.signIn();
        open();
        assertEquals(0, ((Event) feed.getItemAtPosition(0)).getTipo()); // highlight card first
        assertEquals(13, ((Event) feed.getItemAtPosition(1)).getTipo()); // then Ana's next match
        assertEquals(509, tapRow(e -> e.getTipo() == 13, JugarPartidoTorneoDetalle.class).getIntExtra("partido_id", 0));
        assertEquals(514, tapRow(e -> e.getId() == 514, JugarPartidoDetalle.class).getIntExtra("partido_id", 0));
        Intent n = tapRow(e -> e.getId() == 904, MensajeDetalle.class);
        assertEquals(1, n.getIntExtra("tipo_muro", 0));
        assertEquals(4, tapRow(e -> e.getId() == 803, PerfilAmigo.class).getIntExtra("id", 0)); // David and Ana: the other one

        JSONObject q = new JSONObject().put("amigos", 1).put("desde", 10).put("publicaciones", "1");
        Event first = ServiceParser.parseActivities(ApiRequest.post("actividades", 5, q.put("session", AppBellarel.getInstance().getSession().getSessionToken()))).get(0);
        int shown = feed.getCount();
        feed.setSelection(shown - 1); // scrolled to the end
        settle();
        assertTrue(feed.getCount() > shown);
        at(e -> e.getId() == first.getId() && e.getTipo() == first.getTipo()); // nothing skipped
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < feed.getCount() - 1; i++) {
            Event e = (Event) feed.getItemAtPosition(i);
            assertTrue("twice: " + e.getId(), seen.add(e.getTipo() + "/" + e.getId()));
        }
        assertEquals(2, tapRow(e -> e.getId() == 801, PerfilAmigo.class).getIntExtra("id", 0)); // Ana and Bruno
        assertEquals(13, tapRow(e -> e.getTipo() == 14, MensajeDetalle.class).getIntExtra("tipo_muro", 0));
        assertEquals(903, tapRow(e -> e.getTipo() == 15, VideoDetalleActivity.class).getIntExtra("noticia_id", 0));
    }
}
