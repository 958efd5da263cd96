package app.fragments;

import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.widget.ListView;

import com.bellarel.app.Ana;
import com.bellarel.app.AppBellarel;
import com.bellarel.app.Jugar;
import com.bellarel.app.JugarPartidoDetalle;
import com.bellarel.app.JugarPartidoTorneoDetalle;
import com.bellarel.app.Matches;
import com.bellarel.app.Principal;
import com.bellarel.app.R;
import com.bellarel.app.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.model.Match2;

/** Pending matches, Principal's page 2 (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class PendingMatchesFragmentTest {
    Principal a;
    PendingMatchesFragment f;

    void open() {
        // setup() takes the activity through create and resume, and visible() attaches its window,
        // so clicks and isShown() behave as on a device.
        a = Robolectric.buildActivity(Principal.class).setup().visible().get();
        a.getViewPager().setCurrentItem(2);
        // Reassigned on each open(), so the helpers below always work on the newest screen.
        f = Ana.fragment(a, PendingMatchesFragment.class);
    }

    ListView list() {
        // Looked up afresh on each call, so a reload that rebuilds the list is still seen.
        return Ana.list(f, R.id.listview);
    }

    /** The row of the match, or -1. */
    int row(int match) {
        // list() can be null before loading ends, so the loop guards it and yields -1 instead of
        // throwing; for example row(514) is the position whose item has match id 514.
        for (int i = 0; list() != null && i < list().getAdapter().getCount(); i++)
            if (((Match2) list().getAdapter().getItem(i)).getMatchId() == match) return i;
        return -1;
    }

    Intent openRow(int match) {
        // The position row(match) goes through the list's item listener; the intent it started is
        // read back from the shadow activity, which gives null when nothing started.
        list().performItemClick(null, row(match), 0);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void opensMatchesAndReloadsOnlyWhenDetailChangedSomething() throws Exception {
        Ana.signIn();
        open();
        View loading = f.getView().findViewById(R.id.loading_layout);
        // Waits until loading is hidden and both match 514 and match 505 are listed.
        assertTrue(StandIn.await(() -> loading.getVisibility() == View.GONE && row(514) >= 0 && row(505) >= 0));
        Intent tournament = openRow(505);
        assertEquals(JugarPartidoTorneoDetalle.class.getName(), tournament.getComponent().getClassName());
        assertEquals(2, tournament.getIntExtra("tipo_competicion", 0));
        Intent friendly = openRow(514);
        assertEquals(JugarPartidoDetalle.class.getName(), friendly.getComponent().getClassName());
        assertEquals(9, friendly.getIntExtra("deporte_id", 0));
        f.getView().findViewById(R.id.fab).performClick();
        assertEquals(Jugar.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The match from Matches.create(9) can only appear after the list is fetched again, so its
        // row later shows whether a result caused a reload.
        int made = Matches.create(9);
        // A result with creado and creadonuevo both false must not start loading, so the loading
        // layout stays GONE.
        shadowOf(a).receiveResult(friendly, 100, new Intent().putExtra("creado", false).putExtra("creadonuevo", false));
        assertEquals(View.GONE, loading.getVisibility());
        // With creado true the list reloads, and the await passes only once the newly made match
        // is listed.
        shadowOf(a).receiveResult(tournament, 100, new Intent().putExtra("creado", true).putExtra("creadonuevo", false));
        assertTrue(StandIn.await(() -> row(made) >= 0));
    }

    @Test
    public void failedRefreshKeepsTheSavedMatchesShown() throws Exception {
        Ana.signIn();
        open();
        assertTrue(StandIn.await(() -> row(514) >= 0)); // saved
        settle();
        // The second open() runs while StandIn is unreachable; the finally restarts it even if
        // open() or settle() throws.
        StandIn.unreachable();
        try {
            open();
            settle();
        } finally {
            StandIn.start();
        }
        // The match from the first load is still listed and visible, and the empty layout stays
        // hidden.
        assertTrue(row(514) >= 0 && list().isShown());
        assertEquals(View.GONE, f.getView().findViewById(R.id.emptylayout).getVisibility());
    }

    @Test
    public void longPressDeletesOwnMatchOrLeavesAnother() throws Exception {
        Ana.signIn("carla@bellarel.test", "carla123");
        // Carla owns this new match; 514 and 505 are listed for her but are not hers.
        int own = Matches.create(4);
        open();
        assertTrue(StandIn.await(() -> row(own) >= 0 && row(514) >= 0 && row(505) >= 0));
        // If long-pressing the tournament row showed any dialog, the latest dialog would change
        // and assertSame would fail.
        Dialog before = ShadowDialog.getLatestDialog();
        list().getOnItemLongClickListener().onItemLongClick(list(), null, row(505), 0); // tournament: nothing to delete
        assertSame(before, ShadowDialog.getLatestDialog());

        list().getOnItemLongClickListener().onItemLongClick(list(), null, row(own), 0);
        // Confirming on her own match deletes it: the row goes, a toast reports it, and
        // Matches.num for its id is expected to be -1.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbutton).performClick();
        assertTrue(StandIn.await(() -> row(own) < 0 && list() != null));
        assertEquals("Partido eliminado", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, Matches.num(own, "id"));

        list().getOnItemLongClickListener().onItemLongClick(list(), null, row(514), 0); // Ana's match
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbutton).performClick();
        // Confirming on another user's match only has to drop her participo flag to 0; list() !=
        // null also waits for the list to be rebuilt.
        assertTrue(StandIn.await(() -> row(514) < 0 && list() != null));
        assertEquals(0, Matches.num(514, "participo"));
    }

    /** The device's calendars: one, "Personal" (id 7); it keeps the events the app writes. */
    public static class Calendars extends ContentProvider {
        /**
         * Holds every event passed to insert, plus any the test adds directly; delete removes
         * entries from here.
         */
        final List<ContentValues> events = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Every query answers with the same single row, whatever it asks. addRow needs one value
         * per column, so the query must ask for exactly two columns, the id first and then the
         * name.
         */
        @Override public Cursor query(Uri u, String[] columns, String s, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{7, "Personal"});
            return c;
        }
        /**
         * The values are stored and the URI comes back unchanged, so no new row id is made.
         */
        @Override public Uri insert(Uri u, ContentValues v) { events.add(v); return u; }
        @Override public int delete(Uri u, String s, String[] args) { // by row id, or by the UID asked
            int n = events.size();
            // A delete with a selection and args {"514@" plus the package} removes only entries
            // with that UID. One with a null selection on a URI ending in 514 would also remove
            // the test's own event, whose _ID 514 getAsString reads as "514".
            events.removeIf(e -> s == null ? u.getLastPathSegment().equals(e.getAsString(Events._ID)) : args[0].equals(e.getAsString(Events.UID_2445)));
            // The count removed is the size before minus the size after.
            return n - events.size();
        }
        /**
         * update changes nothing and reports 0 rows.
         */
        @Override public int update(Uri u, ContentValues v, String s, String[] args) { return 0; }
        @Override public String getType(Uri u) { return null; }
    }

    @Test
    public void calendarChosenAfterPermissionGetsPendingMatchesAndIsCheckedOnReopening() throws Exception {
        Ana.signIn();
        // Registered under com.android.calendar, the authority CalendarContract's URIs use, so the
        // app's calendar calls reach this provider.
        Calendars calendars = Robolectric.setupContentProvider(Calendars.class, "com.android.calendar");
        ContentValues own = new ContentValues(); // the user's own event, whose row id is also a match id
        own.put(Events._ID, 514);
        own.put(Events.CALENDAR_ID, 7);
        // Added straight to the list rather than through insert, so it carries its own _ID.
        calendars.events.add(own);
        open();
        assertTrue(StandIn.await(() -> row(514) >= 0));
        f.getView().findViewById(R.id.filter_button).performClick();
        f.onMenuItemClick(new RoboMenuItem(1)); // the popup's only item
        // The permission is not granted yet, so choosing the item asked for WRITE_CALENDAR.
        // Handing a granted result back with the same request code lets the flow go on to the
        // calendar picker.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_CALENDAR, asked.requestedPermissions[0]);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Dialog picker = ShadowDialog.getLatestDialog();
        ListView choices = picker.findViewById(R.id.calendarlist);
        assertEquals(2, choices.getAdapter().getCount()); // "don't add" + Personal
        // Position 1 is the Personal calendar, position 0 being the option not to add.
        choices.setItemChecked(1, true);
        picker.findViewById(R.id.yesbutton).performClick();
        assertTrue(StandIn.await(() -> calendars.events.size() > 1)); // the matches' events are written
        assertTrue(calendars.events.contains(own)); // and the user's own event is kept
        // Each match's event UID is its match id, "@" and the package name; for match 514 that is
        // "514@" followed by the package.
        assertTrue(calendars.events.stream().anyMatch(e -> ("514@" + a.getPackageName()).equals(e.getAsString(Events.UID_2445))));
        // Every stored event, the user's own included, must name calendar 7.
        assertTrue(calendars.events.stream().allMatch(e -> e.getAsInteger(Events.CALENDAR_ID) == 7));

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR); // granted now: the picker opens at once
        f.onMenuItemClick(new RoboMenuItem(1));
        Dialog again = ShadowDialog.getLatestDialog();
        // Choosing again shows a new picker, not the earlier dialog.
        assertNotSame(picker, again);
        assertEquals(1, ((ListView) again.findViewById(R.id.calendarlist)).getCheckedItemPosition()); // calendar id 7's row
        again.findViewById(R.id.yesbutton).performClick();
        // Confirming keeps calendar 7 as the app's chosen calendar.
        assertEquals(7, AppBellarel.getInstance().getCalendarId());
        // Lets any remaining background writes finish before the test ends.
        settle();
    }
}
