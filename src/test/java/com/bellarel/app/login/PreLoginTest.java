/*
 * Exercises PreLogin's paths other than email login, with StandIn started before each test. The
 * paths are guest entry, the password recovery dialog, registration with a taken and then a fresh
 * email, and Google sign-in through the device account picker, with and without a contacts
 * provider. Views are found by the fixed numeric ids held in the constants. Dialogs are read
 * through ShadowDialog as the latest one shown. Server answers are awaited with StandIn.await
 * before the test checks started activities, toasts and AppBellarel's session.
 */
package com.bellarel.app.login;

import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.fragments.ProfileFragment;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import com.bellarel.app.Ana;
import com.bellarel.app.AppBellarel;
import com.bellarel.app.CompletarDatosCuentaActivity;
import com.bellarel.app.Principal;
import com.bellarel.app.R;
import com.bellarel.app.Splash;
import com.bellarel.app.StandIn;

/** PreLogin's jobs besides email login (AppBellarelTest): guest, recovery, registration, Google; the login prompt leads here. */
@RunWith(RobolectricTestRunner.class)
public class PreLoginTest {
    // numeric view ids: buttons email login, register, guest, Google; dialog fields and buttons
    static final int LOGIN = 2131296494, REGISTER = 2131296518, GUEST = 2131296684, GOOGLE = 2131296488,
            NAME = 2131296968, EMAIL = 2131296676, PASSWORD = 2131297058, SEND = 2131296482, FORGOT = 2131296517,
            CREATE = 2131296466, ACCOUNTS = 2131296853, PROFILE_ROW = 2131296513;
    PreLogin pl;

    @Before
    public void open() {
        StandIn.start();
        // setup() takes the activity through create, start and resume, so its buttons can be
        // clicked at once.
        pl = Robolectric.buildActivity(PreLogin.class).setup().get();
    }

    /**
     * Peeks while polling so the intent is not consumed, then takes it. The test fails if
     * StandIn.await reports that no activity was started.
     */
    Intent awaitNext() {
        assertTrue(StandIn.await(() -> shadowOf(pl).peekNextStartedActivity() != null));
        return shadowOf(pl).getNextStartedActivity();
    }

    /** Taps the row of the account list dialog (Google picker or register picker). */
    static void pick(boolean last) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(ACCOUNTS);
        // Turns the adapter's rows into list children, which performItemClick needs in order to
        // find a row.
        shadowOf(list).populateItems();
        // With three rows, last picks index 2; otherwise index 0.
        shadowOf(list).performItemClick(last ? list.getCount() - 1 : 0);
    }

    @Test
    public void guestReachesPrincipalWhereGuardedActionsLeadBackHere() {
        assertEquals(pl.getString(R.string.login_as_guest), ((TextView) pl.findViewById(GUEST)).getText().toString());
        pl.findViewById(GUEST).performClick();
        Intent i = awaitNext();
        assertEquals(Principal.class.getName(), i.getComponent().getClassName());
        // Choosing guest sets AppBellarel's guest flag before Principal is even built.
        assertTrue(AppBellarel.getInstance().isGuest());

        Principal p = Robolectric.buildActivity(Principal.class, i).setup().get();
        // Waits until the profile fragment exists and has inflated its view, since its row is
        // clicked next.
        assertTrue(StandIn.await(() -> Ana.fragment(p, ProfileFragment.class) != null && Ana.fragment(p, ProfileFragment.class).getView() != null));
        Ana.fragment(p, ProfileFragment.class).getView().findViewById(PROFILE_ROW).performClick();
        // For a guest, the profile row shows a login prompt dialog; its button is expected to
        // start PreLogin.
        ShadowDialog.getLatestDialog().findViewById(R.id.loginDialogButton).performClick();
        assertEquals(PreLogin.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

        // a guest who starts the app again goes straight to Principal
        Splash s = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash starts Principal during setup, so the intent is read without waiting.
        assertEquals(Principal.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        settle();
    }

    @Test
    public void passwordRecoveryShowsTheServersMessage() {
        pl.findViewById(LOGIN).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals(pl.getString(R.string.label_forgot_password), ((TextView) login.findViewById(FORGOT)).getText().toString());
        ((EditText) login.findViewById(EMAIL)).setText("nadie@bellarel.test");
        login.findViewById(FORGOT).performClick();
        Dialog recover = ShadowDialog.getLatestDialog();
        // Tapping the forgot label closes the login dialog and carries the typed email into the
        // recovery form.
        assertFalse(login.isShowing());
        assertEquals("nadie@bellarel.test", ((EditText) recover.findViewById(EMAIL)).getText().toString());
        // an unknown email is refused: the form stays open to correct it
        recover.findViewById(SEND).performClick();
        // The result is ignored: the wait only gives the server time to answer, and the next line
        // checks that the form is still open.
        StandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(recover.isShowing());
        ((EditText) recover.findViewById(EMAIL)).setText("ana@bellarel.test");
        recover.findViewById(SEND).performClick();
        assertTrue(StandIn.await(() -> !recover.isShowing()));
        // The toast quotes the email that the server accepted.
        assertEquals("Te hemos enviado un correo a ana@bellarel.test para recuperar tu cuenta", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the register picker, takes its last row, fills name, email and password, and taps
     * create. The dialog is returned, though callers do not use it.
     */
    Dialog registrationForm(String email) {
        pl.findViewById(REGISTER).performClick();
        pick(true); // the picker's last row opens the registration form
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(NAME)).setText("Zoe");
        ((EditText) d.findViewById(EMAIL)).setText(email);
        ((EditText) d.findViewById(PASSWORD)).setText("zoe123");
        d.findViewById(CREATE).performClick();
        return d;
    }

    @Test
    public void registrationCompletesTheAccountThenPrincipal() {
        registrationForm("ana@bellarel.test");
        // Waits for any toast, since the refusal arrives asynchronously.
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Ya existe una cuenta con ese email", ShadowToast.getTextOfLatestToast());
        // A refused registration starts no screen.
        assertNull(shadowOf(pl).getNextStartedActivity());

        // nanoTime makes the email new on every run, so the server has no account for it yet.
        String email = "zoe" + System.nanoTime() + "@bellarel.test";
        registrationForm(email);
        Intent i = awaitNext();
        assertEquals(CompletarDatosCuentaActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(email, i.getStringExtra("correo"));
        // The new user's id travels in the "id" extra and must equal the id of the session that
        // was just opened.
        assertEquals(AppBellarel.getInstance().getSession().getUserId(), i.getIntExtra("id", 0));
        assertTrue(AppBellarel.getInstance().isLoggedIn());
        CompletarDatosCuentaActivity c = Robolectric.buildActivity(CompletarDatosCuentaActivity.class, i).setup().get();
        c.findViewById(R.id.accountContinueButton).performClick();
        assertEquals(Principal.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    Intent googleSignIn(String email) {
        // Adds a device account of type com.google to the shadow AccountManager, so the Google
        // picker has a row to show.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
        pl.findViewById(GOOGLE).performClick();
        pick(false);
        return awaitNext();
    }

    @Test
    public void googleAccountSignsIn() {
        // a device without a contacts provider (the query gives no cursor)
        assertEquals(Principal.class.getName(), googleSignIn("elena@bellarel.test").getComponent().getClassName());
        assertTrue(AppBellarel.getInstance().isLoggedIn());
        assertEquals(5, AppBellarel.getInstance().getSession().getUserId()); // Elena, seeded with Google id g-elena
    }

    @Test
    public void newGoogleAccountTakesTheLongestContactName() throws Exception {
        // Registers the Contacts provider under the contacts authority, so the sign-in's contact
        // query gets a cursor.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        assertEquals(Principal.class.getName(), googleSignIn("leo" + System.nanoTime() + "@bellarel.test").getComponent().getClassName());
        // The saved profile name must be the longest display_name of the three rows: 8 characters
        // against 3 and 2.
        assertEquals("Leo Ruiz", ServiceParser.parseUser(new ApiRequest("perfil").execute(), false).getName());
    }

    /**
     * Answers every query with the same three rows, whatever URI, projection or selection is
     * given. a[0], the first selection argument, must exist. Insert, update, delete and getType do
     * nothing.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"contact_id", "data1", "display_name"});
            // data1 echoes the first selection argument, so every row matches the value that was
            // queried.
            c.addRow(new Object[]{1, a[0], "Leo"});
            c.addRow(new Object[]{2, a[0], "Leo Ruiz"});
            c.addRow(new Object[]{3, a[0], "L."});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
