/*
 * Drives the email sign-in dialog and the guest button on PreLogin, then builds a fresh
 * AppBellarel over the same base context to check that the session and the logged-in and guest
 * flags persist. Analytics events are read from the shared RecordingAnalyticsConnector list, which
 * each test clears first. Prefs.enabled is reset after every test because the guest test turns it
 * on to check that nothing is tracked.
 */
package com.bellarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.Prefs;
import com.bellarel.app.login.PreLogin;
import stubs.analytics.RecordingAnalyticsConnector;

/** Sign-in through PreLogin stores the session and flags; they survive a new Application; analytics follows Prefs.enabled. */
@RunWith(RobolectricTestRunner.class)
public class AppBellarelTest {
    /**
     * This is the connector singleton's list, so events from earlier tests stay in it until
     * cleared.
     */
    private final java.util.List<RecordingAnalyticsConnector.Event> events = RecordingAnalyticsConnector.INSTANCE.events;

    @After
    public void debugOff() {
        Prefs.enabled = false;
    }

    @Test
    public void emailLoginIsStoredAndSurvivesRestart() throws Exception {
        StandIn.start();
        events.clear();
        PreLogin screen = Robolectric.buildActivity(PreLogin.class).setup().get();
        // A wrong password must leave no started activity, no logged-in flag and no session.
        emailLogin(screen, "ana123x"); // refused: nothing stored, the screen stays
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(AppBellarel.getInstance().isLoggedIn());
        assertNull(AppBellarel.getInstance().getSession());

        emailLogin(screen, "ana123");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Principal.class.getName(), next.getComponent().getClassName());
        String token = AppBellarel.getInstance().getSession().getSessionToken();
        // A successful email sign-in records an event whose label is login-bellarel.
        assertTrue(events.stream().anyMatch(e -> "login-bellarel".equals(e.params.getString("label"))));

        AppBellarel app = restart();
        assertTrue(app.isLoggedIn());
        assertFalse(app.isGuest());
        assertEquals(token, app.getSession().getSessionToken());
        // the restored session still signs the requests: "perfil" answers only for it
        assertEquals("Ana García", ServiceParser.parseUser(new ApiRequest("perfil").execute(), false).getName());
    }

    @Test
    public void guestLoginIsStoredAndNotTrackedInDebug() throws Exception {
        StandIn.start();
        events.clear();
        Prefs.enabled = true;
        PreLogin screen = Robolectric.buildActivity(PreLogin.class).setup().get();
        // The await polls until some activity has been started; peek leaves that intent queued
        // rather than consuming it.
        screen.findViewById(2131296684).performClick();
        assertTrue(StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertTrue(events.isEmpty());

        AppBellarel app = restart();
        assertTrue(app.isGuest());
        assertFalse(app.isLoggedIn());
        // A guest session carries user id 0.
        assertEquals(0, app.getSession().getUserId());
    }

    /**
     * Clicks the view that opens the sign-in dialog, fills the latest AlertDialog's two fields by
     * numeric id and submits. It returns once the latest dialog stops showing, and it ignores the
     * await result, so a time-out falls through to the caller's assertions.
     */
    private static void emailLogin(PreLogin screen, String password) {
        screen.findViewById(2131296494).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(2131296676)).setText("ana@bellarel.test");
        ((EditText) dialog.findViewById(2131297058)).setText(password);
        dialog.findViewById(2131296482).performClick();
        // the progress dialog is cancelled when the task's onPostExecute has run
        StandIn.await(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
    }

    /** A new process: a fresh Application over the same stored preferences. */
    static AppBellarel restart() {
        // attachBaseContext is protected, so reflection attaches the running application's base
        // context; onCreate then reads whatever the earlier sign-in stored.
        AppBellarel app = new AppBellarel();
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext", ClassParameter.from(Context.class, base));
        app.onCreate();
        return app;
    }
}
