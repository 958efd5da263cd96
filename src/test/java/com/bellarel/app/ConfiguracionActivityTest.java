/*
 * Checks that the settings screen saves a push switch to the account. challengePush reads the
 * challenge push flag from the server's profile. The test flips the toggle in the second row,
 * saves, waits for the screen to finish, and expects the stored flag to be inverted.
 */
package com.bellarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.network.ApiRequest;
import app.parser.ServiceParser;

/** Settings (issue 13): a switch flipped through ToggleItemAdapter is saved to the account. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionActivityTest {

    /**
     * Calls the perfil endpoint directly and parses it, so the value comes from the server and not
     * from the screen.
     */
    static int challengePush() throws Exception {
        return ServiceParser.parseUser(new ApiRequest("perfil").execute(), true).getChallengeMobile();
    }

    @Test
    public void flippedSwitchIsSaved() throws Exception {
        Ana.signIn();
        int before = challengePush();
        ConfiguracionActivity a = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        ListView push = a.findViewById(R.id.config_push_list);
        assertTrue(StandIn.await(() -> push.getAdapter() != null));
        // Position 1 of the push adapter is taken as the challenge toggle. Checking it against
        // before confirms that it shows the saved value.
        SwitchCompat challenge = push.getAdapter().getView(1, null, push).findViewById(R.id.toggle);
        assertEquals(before == 1, challenge.isChecked());
        challenge.performClick();
        a.findViewById(R.id.config_save).performClick();
        assertTrue(StandIn.await(a::isFinishing));
        assertEquals("Datos guardados", ShadowToast.getTextOfLatestToast());
        // 1 - before inverts a 0/1 flag: 0 becomes 1 and 1 becomes 0.
        assertEquals(1 - before, challengePush());
    }
}
