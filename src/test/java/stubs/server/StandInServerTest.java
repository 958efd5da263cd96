package stubs.server;

import static org.junit.Assert.assertEquals;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.StandIn;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.Notification;
import app.network.ApiRequest;
import app.parser.ServiceParser;

/** The stand-in's refusals are error envelopes (the wrong password: ServiceParserTest), and a write changes what it serves. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {
    @Test
    public void refusalsAreErrorEnvelopes() throws Exception {
        StandIn.start();
        ApiRequest unknown = new ApiRequest("juegos");
        unknown.putInt("juego_id", 999999);
        assertEquals(1, ServiceParser.parseResponse(unknown.execute()).getStatus());

        assertEquals(2, ServiceParser.parseResponse(new ApiRequest("perfil").execute()).getStatus());
        login("login/invitado", null); // a guest may read but not write
        ApiRequest comment = new ApiRequest("perfil/comentarios/crear");
        comment.putInt("muro_id", 501);
        comment.putString("mensaje", "hola");
        assertEquals(3, ServiceParser.parseResponse(comment.execute()).getStatus());
    }

    @Test
    public void commentIsStoredAndServed() throws Exception {
        StandIn.start();
        login("login", "carla");
        int before = comments().size();
        String text = "Buen partido " + System.nanoTime();
        ApiRequest create = new ApiRequest("perfil/comentarios/crear");
        create.putInt("muro_id", 501);
        create.putInt("tipo_muro_id", 6);
        create.putString("mensaje", text);
        assertEquals(0, ServiceParser.parseResponse(create.execute()).getStatus());

        ArrayList<Notification> after = comments();
        assertEquals(before + 1, after.size());
        assertEquals(1, after.stream().filter(c -> text.equals(c.getMensaje()) && c.getCreadorId() == 3).count());
    }

    private static void login(String path, String user) throws Exception {
        ApiRequest request = new ApiRequest(path);
        if (user != null) {
            request.putString("email", user + "@bellarel.test");
            request.putString("password", user + "123");
        }
        AppBellarel.getInstance().setSession(ServiceParser.parseSession(request.execute()));
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<Notification> comments() throws Exception {
        ApiRequest request = new ApiRequest("perfil/comentarios");
        request.putInt("muro_id", 501);
        request.putInt("tipo_muro_id", 6);
        return (ArrayList<Notification>) ServiceParser.parseComments(request.execute()).get(1);
    }
}
