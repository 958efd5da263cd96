/*
 * Opens the notifications screen as the signed-in user with the push flag, and waits for its list
 * adapter before each test. row finds a notice's row by id by building a fresh row view from the
 * adapter. notice reads the server's copy of a notice from usuarios/avisos. One test taps a
 * convocation and checks the started match screen and the recorded click time. The other accepts
 * an invitation from its banner and checks that the list reloads and the user is linked to the
 * tournament.
 */
package com.bellarel.app;

import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model.Notice;
import app.network.ApiRequest;
import app.parser.ServiceParser;

/** Notifications (issue 14): the user's notices; a tap opens the item and marks it clicked; an invitation's banner accepts it. */
@RunWith(RobolectricTestRunner.class)
public class NotificacionesTest {
    /**
     * Created anew by open before each test; list is the notices list inside it.
     */
    Notificaciones a;
    ListView list;

    @Before
    public void open() throws Exception {
        Ana.signIn();
        a = Robolectric.buildActivity(Notificaciones.class, new Intent().putExtra("push", true)).setup().get();
        list = a.findViewById(R.id.notices_list);
        assertTrue(StandIn.await(() -> list.getAdapter() != null));
    }

    /**
     * Returns null when no row has that id, so a caller's performClick would then throw. The view
     * is inflated fresh from the adapter's current data, not taken from the screen.
     */
    View row(int noticeId, int view) {
        for (int i = 0; i < list.getCount(); i++)
            if (((Notice) list.getItemAtPosition(i)).getId() == noticeId) return list.getAdapter().getView(i, null, list).findViewById(view);
        return null;
    }

    /**
     * Searches only the data array of usuarios/avisos and returns null when the id is absent.
     */
    static JSONObject notice(int id) throws Exception {
        JSONArray all = new JSONObject(new ApiRequest("usuarios/avisos").execute()).getJSONArray("data");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i);
        return null;
    }

    @Test
    public void tapOpensTheMatchAndMarksTheNotice() throws Exception {
        assertEquals(4, list.getCount());
        // 1303: convocation for tournament match 505
        row(1303, R.id.aviso_parent_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(JugarPartidoTorneoDetalle.class.getName(), next.getComponent().getClassName());
        assertEquals(505, next.getIntExtra("partido_id", 0));
        assertEquals(2, next.getIntExtra("tipo_competicion", 0));
        // The click time reaches the server asynchronously, so it is polled; any read failure
        // counts as not yet set.
        assertTrue(StandIn.await(() -> {
            try { return !notice(1303).isNull("fecha_clic"); } catch (Exception e) { return false; }
        }));
        settle();
    }

    @Test
    public void acceptingTournamentInvitationJoinsIt() throws Exception {
        // 1301: invitation to tournament 105
        row(1301, R.id.aviso_banner).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_accept_layout).performClick();
        // Keeping the old adapter lets the wait below tell a reloaded list apart from the one
        // already shown.
        Object old = list.getAdapter();
        assertTrue(StandIn.await(() -> list.getAdapter() != null && list.getAdapter() != old));
        assertEquals(View.GONE, row(1301, R.id.aviso_banner).getVisibility());
        ApiRequest linked = new ApiRequest("usuarios/torneos_vinculados");
        linked.putInt("usuario_id", 1);
        // Fetches the tournaments linked to user 1, the signed-in account; tournament 105 must be
        // among them after accepting.
        assertTrue(ServiceParser.parseTournaments(linked.execute(5)).stream().anyMatch(t -> t.getId() == 105));
    }
}
