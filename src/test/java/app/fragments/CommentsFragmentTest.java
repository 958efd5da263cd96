/*
 * Robolectric tests for the comments tab that CommentsFragment shows inside
 * JugarPartidoTorneoDetalle. Each test opens match 501 through tab(), which starts the detail
 * screen with its extras, lets queued work settle and returns the fragment's root view. The
 * signed-in tests tap a wall row and check the profile it opens, or post while StandIn is switched
 * to unreachable and check that nothing changed. The guest test builds its session from a
 * "login/invitado" post before opening the tab.
 */
package app.fragments;

import static com.bellarel.app.Screens.next;
import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellarel.app.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.network.ApiRequest;
import app.parser.ServiceParser;

/** The comments tab of a tournament match (issue 12; posting is in JugarPartidoTorneoDetalleTest): its wall, and none for guests. */
@RunWith(RobolectricTestRunner.class)
public class CommentsFragmentTest {

    static View tab() {
        // The extras pick match 501 with tipo_competicion 2 and nuevo false; settle() then runs
        // the pending work, so the fragment has loaded before its view is handed back.
        JugarPartidoTorneoDetalle a = Screens.start(JugarPartidoTorneoDetalle.class, new Intent(RuntimeEnvironment.getApplication(), JugarPartidoTorneoDetalle.class)
                .putExtra("partido_id", 501).putExtra("tipo_competicion", 2).putExtra("nuevo", false));
        settle();
        return Ana.fragment(a, CommentsFragment.class).getView();
    }

    @Test
    public void wallListsCommentsWhoseRowsOpenTheirAuthors() throws Exception {
        Ana.signIn();
        View tab = tab();
        ListView list = tab.findViewById(R.id.listcomentarios);
        Screens.click(list, "La próxima será nuestra.");
        // The id extra defaults to 0 when missing, so an intent without the author's id fails the
        // check as well as a wrong one.
        assertEquals(2, next((android.app.Activity) tab.getContext(), PerfilAmigo.class).getIntExtra("id", 0)); // Bruno
    }

    @Test
    public void failedPostKeepsTheTypedTextAndNoPendingRow() throws Exception {
        Ana.signIn();
        View tab = tab();
        ListView list = tab.findViewById(R.id.listcomentarios);
        // Rows captured before the post, compared afterwards to show that no pending row was left
        // behind.
        List<String> rows = Screens.rows(list);
        TextView box = tab.findViewById(R.id.editComent);
        box.setText("Vamos equipo");
        StandIn.unreachable();
        // The post happens between StandIn.unreachable() and StandIn.start(); the finally restarts
        // StandIn even if the click or settle throws, so later tests are not left with it stopped.
        try {
            tab.findViewById(R.id.enviar).performClick();
            settle();
        } finally {
            StandIn.start();
        }
        assertEquals(rows, Screens.rows(list));
        assertEquals("Vamos equipo", box.getText().toString());
        assertEquals(tab.getContext().getString(R.string.match_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestGetsNoWall() throws Exception {
        StandIn.start();
        // The guest session and the guest flag are both set before tab() opens the screen.
        AppBellarel.getInstance().setSession(ServiceParser.parseSession(ApiRequest.post("login/invitado", new JSONObject().put("client_id", 2))));
        AppBellarel.getInstance().setGuest(true);
        View tab = tab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.no_comment_content).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.content).getVisibility());
    }
}
