/*
 * Robolectric tests for the ProfileFragment inside Principal, reaching its rows by raw numeric
 * view ids. Before each test a user is signed in and Principal is built and settled. tap() clicks
 * a view of the fragment and returns the next activity the shadow recorded, or null when none
 * started. One test checks each row's target screen or store URI, then turns on activity checking
 * so that the store intent resolves to nothing. The other marks the session as a guest and expects
 * a dialog instead of a new screen.
 */
package app.fragments;

import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bellarel.app.Ana;
import com.bellarel.app.AppBellarel;
import com.bellarel.app.AyudaActivity;
import com.bellarel.app.ConfiguracionActivity;
import com.bellarel.app.PerfilActivity;
import com.bellarel.app.Principal;
import com.bellarel.app.StandIn;
import com.bellarel.app.Sugerencias;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Profile tab (issue 13): name from the account, rows to profile, store, help, suggestions and settings; guests are asked to log in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    // numeric view ids: profile, store, help, suggestions, settings rows; name
    static final int PROFILE = 2131296513, STORE = 2131296478, HELP = 2131296468, SUGGESTIONS = 2131296520, SETTINGS = 2131296476, NAME = 2131296997;
    Principal p;

    @Before
    public void signIn() throws Exception {
        Ana.signIn();
        // Built after signing in, so the fragment loads that account; settle() lets its first
        // request finish.
        p = Robolectric.buildActivity(Principal.class).setup().get();
        settle();
    }

    Intent tap(int row) {
        Ana.fragment(p, ProfileFragment.class).getView().findViewById(row).performClick();
        // getNextStartedActivity consumes the intent it returns, so each tap reads only the screen
        // it started itself.
        return shadowOf(p).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreens() {
        View v = Ana.fragment(p, ProfileFragment.class).getView();
        // The name is filled in after loading, so the test waits until NAME reads the account's
        // full name.
        assertTrue(StandIn.await(() -> ((TextView) v.findViewById(NAME)).getText().toString().equals("Ana García")));
        assertEquals(PerfilActivity.class.getName(), tap(PROFILE).getComponent().getClassName());
        // The store row starts a view intent whose data is the market URI, not a component in this
        // app.
        assertEquals("market://details?id=com.bellarel.manager", tap(STORE).getDataString());
        assertEquals(AyudaActivity.class.getName(), tap(HELP).getComponent().getClassName());
        assertEquals(Sugerencias.class.getName(), tap(SUGGESTIONS).getComponent().getClassName());
        assertEquals(ConfiguracionActivity.class.getName(), tap(SETTINGS).getComponent().getClassName());
        // With activity checking on, Robolectric starts only intents that resolve; nothing handles
        // market URIs here, so the store tap starts nothing and tap() returns null.
        shadowOf(p.getApplication()).checkActivities(true); // no store app on the device
        assertNull(tap(STORE));
    }

    @Test
    public void guestIsAskedToLogInForProfileAndSettings() {
        AppBellarel.getInstance().setGuest(true);
        for (int row : new int[]{PROFILE, SETTINGS}) {
            // For each of the two rows the shown-dialog count must grow by exactly one while no
            // screen starts, so each tap shows its own prompt.
            int dialogs = ShadowDialog.getShownDialogs().size();
            assertNull(tap(row));
            assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        }
    }
}
