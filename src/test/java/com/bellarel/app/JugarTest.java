/*
 * Drives the Jugar activity as the signed-in test user by picking a sport from its list. It waits
 * for the activity to finish and checks that the started JugarPartidoDetalle intent is marked new.
 * It then reads the created match back from the server through Matches.game and checks its sport
 * and creator.
 */
package com.bellarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** New friendly match (issue 11): Jugar lists the user's sports, creates the match and opens it for editing. */
@RunWith(RobolectricTestRunner.class)
public class JugarTest {

    @Test
    public void createsMatchOfChosenSportAndOpensItAsNew() throws Exception {
        Ana.signIn();
        Jugar a = Robolectric.buildActivity(Jugar.class).setup().get();
        ListView sports = a.findViewById(R.id.screen_list);
        assertEquals(3, sports.getAdapter().getCount());
        // Clicks the second of the three rows, which should create the match and open it. The
        // started intent is only read after the activity finishes, so the test polls for that.
        sports.performItemClick(null, 1, 1);
        assertTrue(StandIn.await(a::isFinishing));

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(JugarPartidoDetalle.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("nuevo", false));
        int sport = next.getIntExtra("deporte_id", 0);
        JSONObject made = Matches.game(next.getIntExtra("partido_id", 0));
        assertEquals(sport, made.getInt("deporte_id"));
        // Creator id 1 is the account that Ana.signIn uses, so the match must belong to the
        // signed-in user.
        assertEquals(1, made.getInt("creador_id"));
    }
}
