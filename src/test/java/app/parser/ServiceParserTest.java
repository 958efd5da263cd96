/*
 * Robolectric tests that run real server answers through ServiceParser. One test posts
 * torneo/grupos for tournament 101 and checks that parseTournamentGroups builds one Group per
 * item, each carrying the tournament id passed in. The other sends a wrong password and an unknown
 * tournament, and checks that the session keeps the server's message while the list and tournament
 * parsers give null.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.bellarel.app.StandIn;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.Group;
import app.model.Session;
import app.network.ApiRequest;

/** The stand-in's real answers through the canonical parser methods: a list, and an envelope failure. */
@RunWith(RobolectricTestRunner.class)
public class ServiceParserTest {
    @Test
    public void listBuildsOneModelPerItem() throws Exception {
        StandIn.start();
        ApiRequest request = new ApiRequest("torneo/grupos");
        request.putInt("torneo_id", 101);
        // 101 goes both into the request and to the parser, which gives it to each group as its
        // torneo id.
        ArrayList<Group> groups = ServiceParser.parseTournamentGroups(request.execute(), 101);
        assertEquals(2, groups.size());
        assertEquals("Grupo B", groups.get(1).getNombre());
        assertEquals(202, groups.get(1).getId());
        assertEquals(101, groups.get(1).getTorneoId());
        assertEquals(2, groups.get(1).getTipoCompeticion()); // the tournament type, which AppBellarel.getTournamentType reads
    }

    @Test
    public void failureKeepsMessageForCallersAndEmptiesTheRest() throws Exception {
        StandIn.start();
        // The refused login still parses into a Session, with isSuccess false and the server's
        // message kept.
        String refused = ApiRequest.post("login", new JSONObject().put("email", "ana@bellarel.test").put("password", "wrong"));
        Session session = ServiceParser.parseSession(refused); // PreLogin tests isSuccess and shows the message itself
        assertFalse(session.isSuccess());
        assertEquals("Email o contraseña incorrectos", session.getMessage());

        String unknown = ApiRequest.post("torneo/grupos", new JSONObject().put("torneo_id", 999999));
        // For tournament 999999 the envelope's status is 1, and both parseTournamentGroups and
        // parseTournament return null rather than an empty model.
        assertEquals(1, ServiceParser.parseResponse(unknown).getStatus());
        assertNull(ServiceParser.parseTournamentGroups(unknown, 999999));
        assertNull(ServiceParser.parseTournament(unknown));
    }
}
