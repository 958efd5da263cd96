/*
 * Shows the signed-in user's pending matches: it lists the copy cached in the local database at
 * once, then LoadPendingTask fetches the list from the server, writes it back to the cache and
 * redraws it. A tap opens a detail screen chosen by competition type with request code 100, and
 * onActivityResult reloads when that screen reports a creation. A long press on a type-0 match
 * either deletes it or leaves it, each followed by a reload on status 0. The filter menu's
 * calendar entry runs a Play services check, the WRITE_CALENDAR request (code 1) and a calendar
 * picker, and the stored choice decides whether showMatches writes events.
 */
package app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bellarel.app.AppBellarel;
import com.bellarel.app.EventoTorneoDetalle;
import com.bellarel.app.Jugar;
import com.bellarel.app.JugarPartidoDetalle;
import com.bellarel.app.JugarPartidoTorneoDetalle;
import com.bellarel.app.R;

import java.util.ArrayList;

import org.json.JSONObject;

import app.analytics.Analytics;
import app.database.BellarelDatabase;
import app.model.ApiResult;
import app.model.Match2;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.timeline.PendingMatchAdapter;
import app.sports.util.DialogUtils;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;

public class PendingMatchesFragment extends Fragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    private View rootView;
    private FrameLayout filterButton;
    private ListView listView;
    private RelativeLayout emptyView;
    private LinearLayout loadingView;
    private Activity activity;
    private FloatingActionButton fab;
    private PopupMenu popupMenu;
    private BellarelDatabase repository;
    private LinearLayout listContainer;
    /**
     * First visible list position seen at the previous scroll callback. The next callback compares
     * against it to tell whether the list moved down or up.
     */
    private int lastFirstVisible;
    private boolean fabVisible;


    /**
     * Returns true only when Play services report SUCCESS. On a user-resolvable error it shows the
     * platform's error dialog. On any other error it logs and finishes the host activity. Both
     * failures return false, so requestCalendarPermission stops without asking for calendar
     * access.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result,
                        1972).show();
            } else {
                Prefs.logMessage("This device is not supported.");
                activity.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * If WRITE_CALENDAR is already granted, the picker opens directly. Otherwise the permission is
     * requested either straight away or after an explanation dialog whose accept button makes the
     * request. The fragment's own requestPermissions is used with code 1, so the answer comes back
     * to onRequestPermissionsResult here, which opens the picker on a grant.
     */
    private void requestCalendarPermission() {
        if (checkPlayServices()) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.WRITE_CALENDAR)) {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_accept);
                    dialog.setCancelable(true);

                    TextView txt = dialog.findViewById(R.id.textdialog);
                    txt.setText(getString(R.string.calendarmesage));
                    TextView acceptText = dialog.findViewById(R.id.contestartext);
                    acceptText.setText(R.string.accept);

                    FrameLayout closeDialog = dialog
                            .findViewById(R.id.nobutton);

                    TextView cancelText = dialog.findViewById(R.id.canceltext);
                    // Cancelling the explanation only closes it, so no permission request is made
                    // and the picker never opens.
                    closeDialog.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            dialog.dismiss();

                        }

                    });

                    cancelText.setTextColor(getResources().getColor(R.color.theme_accent_cian));
                    FrameLayout acceptDialog = dialog
                            .findViewById(R.id.yesbutton);
                    acceptDialog.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            dialog.dismiss();
                            requestPermissions(
                                    new String[]{Manifest.permission.WRITE_CALENDAR},
                                    1);

                        }
                    });
                    dialog.show();
                } else {

                    // No explanation needed, we can request the permission.
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_CALENDAR},
                            1);
                }
            } else {
                showCalendarPicker();
            }
        }
    }

    /**
     * Row 0 of the picker is the opt-out label, and rows 1..n map to calendarIds[0..n-1]. List
     * position p therefore stands for calendarIds.get(p - 1). Example: calendars with _ID "3" and
     * "7" give rows [opt-out, A, B], and accepting row 2 stores id 7.
     */
    private void showCalendarPicker() {

        String[] EVENT_PROJECTION = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
        };

        // Reads every calendar with no selection or sort, keeping only the id and display name
        // columns named in EVENT_PROJECTION.
        Uri calendars = Uri.parse("content://com.android.calendar/calendars");
        Cursor managedCursor = activity.getContentResolver().
                query(calendars, EVENT_PROJECTION, null, null, null);
        ArrayList<String> calendarOptions = new ArrayList<>();
        final ArrayList<String> calendarIds = new ArrayList<>();
        calendarOptions.add(getString(R.string.calnoaddevent));
        // An empty or missing result still gives a picker with just the opt-out row.
        if (managedCursor != null && managedCursor.moveToFirst()) {
            int displayNameColumn = managedCursor.getColumnIndex(EVENT_PROJECTION[1]);
            int idColumn = managedCursor.getColumnIndex(EVENT_PROJECTION[0]);
            String displayName;
            String id;
            do {
                displayName = managedCursor.getString(displayNameColumn);
                id = managedCursor.getString(idColumn);
                calendarOptions.add(displayName);
                calendarIds.add(id);
            } while (managedCursor.moveToNext());
        }
        // The cursor is closed once all rows have been copied into the two lists, which are all
        // the dialog needs afterwards.
        if (managedCursor != null) managedCursor.close();
        String[] calendarOptionsArray = calendarOptions.toArray(new String[calendarOptions.size()]);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_calendar_list);
        dialog.setCancelable(true);
        final ListView calendarList = dialog.findViewById(R.id.calendarlist);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.sport_spinner_item, calendarOptionsArray);
        calendarList.setAdapter(adapter);
        // The stored calendar's row: its place in calendarIds, after the opt-out row.
        int storedRow = calendarIds.indexOf(String.valueOf(AppBellarel.getInstance().getCalendarId()));
        if (storedRow >= 0) calendarList.setItemChecked(storedRow + 1, true);
        FrameLayout closeDialog = dialog
                .findViewById(R.id.nobutton);
        FrameLayout acceptDialog = dialog
                .findViewById(R.id.yesbutton);
        closeDialog.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        acceptDialog.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Prefs.logMethodCall("calendario", "" + calendarList.getCheckedItemPosition());
                // A position above 0 is a real calendar. Row 0 (opt-out), or -1 when nothing is
                // checked (for example, the stored id is 0 or no longer exists), takes the opt-out
                // branch.
                if (calendarList.getCheckedItemPosition() > 0) {
                    Prefs.logMethodCall("calendario", "" + calendarIds.get(calendarList.getCheckedItemPosition() - 1));
                    // The _ID was read as a string, so it is parsed back to int before storing.
                    // Sync is switched on and a reload is started, so showMatches writes events
                    // for the fresh list.
                    AppBellarel.getInstance().setCalendarId(Integer.parseInt(calendarIds.get(calendarList.getCheckedItemPosition() - 1)));
                    AppBellarel.getInstance().setCalendarSync(true);
                    new LoadPendingTask().start(new String[0]);

                } else {
                    // Opting out stores id 0, turns sync off and removes the calendar event of
                    // every match currently in the adapter. Nothing is removed when no adapter has
                    // been set yet.
                    AppBellarel.getInstance().setCalendarId(0);
                    AppBellarel.getInstance().setCalendarSync(false);
                    if (listView.getAdapter() != null) {
                        for (Match2 match : ((PendingMatchAdapter) listView.getAdapter()).getMatchArray()) {
                            SportsHelper.deleteCalendarEvent(activity, match.getMatchId());
                        }
                    }
                }
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 is the one used when opening the detail screens from the list. The list reloads
        // only when the returned extras report "creado" or "creadonuevo", and a null result Intent
        // (such as after a back press) changes nothing.
        if (requestCode == 100) {
            if (data != null) {
                boolean creado = data.getExtras().getBoolean("creado");
                boolean creadonuevo = data.getExtras().getBoolean("creadonuevo");
                if (creado || creadonuevo) {
                    new LoadPendingTask().start(new String[0]);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and used by every later method and task. Callers running before
        // onCreate would see null.
        activity = getActivity();
        repository = BellarelDatabase.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_pending_matches, container, false);

        fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(this);
        // In a two-pane layout the add button stays hidden from the start.
        if (getResources().getBoolean(R.bool.has_two_panes)) {
            fab.hide();
        } else {
            fab.show();
        }

        loadingView = rootView.findViewById(R.id.loading_layout);
        listContainer = rootView.findViewById(R.id.listContainer);
        filterButton = rootView.findViewById(R.id.filter_button);
        filterButton.setOnClickListener(this);
        // The popup is built once with a single item whose id 1 is what onMenuItemClick checks
        // for.
        popupMenu = new PopupMenu(activity, filterButton);
        Menu menu = popupMenu.getMenu();
        menu.add(0, 1, 0, getString(R.string.calenderoptions));

        listView = rootView.findViewById(R.id.listview);
        // Hides the button when scrolling down and shows it again when scrolling up
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Scrolling down (first visible position grows) fades the button out, scrolling up
                // fades it in, and an equal position leaves it alone. The visibility checks keep
                // the animation from restarting on every callback in the same direction.
                if (view.getId() == listView.getId()) {
                    final int currentFirstVisibleItem = listView.getFirstVisiblePosition();

                    if (currentFirstVisibleItem > lastFirstVisible) {
                        fabVisible = false;
                        if (fab.getVisibility() == View.VISIBLE) {
                            Animation fade = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
                            fab.setAnimation(fade);
                            fab.setVisibility(View.GONE);
                        }
                    } else if (currentFirstVisibleItem < lastFirstVisible) {
                        fabVisible = true;
                        if (fab.getVisibility() == View.GONE) {
                            Animation fade = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
                            fab.setAnimation(fade);
                            fab.setVisibility(View.VISIBLE);
                        }
                    }

                    lastFirstVisible = currentFirstVisibleItem;
                }
            }
        });
        emptyView = rootView.findViewById(R.id.emptylayout);
        // Cached matches are shown immediately so the screen is filled before any network reply.
        Match2[] matches = repository.getPendingMatches();
        if (matches != null && matches.length > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            PendingMatchAdapter adapter = new PendingMatchAdapter(activity, repository.getPendingMatches());
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // Only logged-in, non-guest users get a server refresh, so guests see just the cached
        // list.
        if (AppBellarel.getInstance().isLoggedIn() && !AppBellarel.getInstance().isGuest()) {
            new LoadPendingTask().start(new String[0]);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView arg0, View v,
                                    int position, long arg3) {
                // Matches with id 0 are ignored. Type 0 opens JugarPartidoDetalle with partido_id
                // and deporte_id, and type 3 opens EventoTorneoDetalle with evento_id. Any other
                // type opens JugarPartidoTorneoDetalle, which also receives tipo_competicion. Each
                // uses the fragment's startActivityForResult with code 100, so results reach
                // onActivityResult here.
                Match2 match = (Match2) listView.getAdapter().getItem(position);
                Prefs.logMethodCall("aaaaaaaaaaaaaaaaaaa", "aaaaaaaaaaaaaaaaaaaaa" + match.getMatchId());
                if (match.getMatchId() != 0) {
                    if (match.getCompetitionType() == 0) {
                        Intent intent = new Intent(activity, JugarPartidoDetalle.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("nuevo", false);
                        bundle.putInt("partido_id", match.getMatchId());
                        bundle.putInt("deporte_id", match.getSportId());
                        intent.putExtras(bundle);
                        PendingMatchesFragment
                                .this
                                .startActivityForResult(
                                        intent, 100);
                    } else if (match.getCompetitionType() == 3) {
                        Intent intent = new Intent(activity, EventoTorneoDetalle.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("evento_id", match.getMatchId());
                        intent.putExtras(bundle);
                        PendingMatchesFragment
                                .this.startActivityForResult(
                                intent, 100);
                    } else {
                        Intent intent = new Intent(activity, JugarPartidoTorneoDetalle.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("nuevo", false);
                        bundle.putInt("partido_id", match.getMatchId());
                        bundle.putInt("deporte_id", match.getSportId());
                        bundle.putInt("tipo_competicion", match.getCompetitionType());
                        intent.putExtras(bundle);
                        PendingMatchesFragment
                                .this
                                .startActivityForResult(
                                        intent, 100);
                    }

                }

            }
        });
        // Only type-0 matches with a non-zero id offer deletion. Returning true marks the long
        // press as handled, so the item click does not also fire.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView parent, final View view, int position, long id) {
                Prefs.logMethodCall("aaaaaaaaa", "aaaaaaaaaaa");
                Match2 match = (Match2) listView.getAdapter().getItem(position);
                if (match != null && match.getMatchId() != 0) {
                    if (match.getCompetitionType() == 0) {
                        showDeleteMatchDialog(match.getMatchId(), match.getCreatorId());
                    }
                }
                return true;
            }
        });
        return rootView;
    }

    /**
     * Each time the page becomes visible, and only while Prefs.enabled is false, an analytics
     * session starts and the screen is tracked. The activity check skips calls made before
     * onCreate, and any exception from analytics is dropped so it cannot break the page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                if (!Prefs.enabled) {
                    if (activity != null) {
                        Analytics.startSession();
                        Analytics.trackScreen("Pending Matches");
                    }

                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Code 1 matches the calendar request made above. An empty grantResults array (cancelled
     * request) or a denial leaves things as they are, and only a grant opens the picker.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    showCalendarPicker();

                }
                return;
            }
        }
    }

    /**
     * On confirm, the match's calendar event is removed first, whichever request follows. A user
     * who did not create the match sends RejectUserTask, while the creator sends DeleteMatchTask.
     * The match id travels as a string in params[0].
     */
    public void showDeleteMatchDialog(final int matchId, final int creatorId) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_accept);
        dialog.setCancelable(true);

        TextView txt = dialog.findViewById(R.id.textdialog);
        txt.setText(getString(R.string.delete_match_title));
        TextView acceptText = dialog.findViewById(R.id.contestartext);
        acceptText.setText(getString(R.string.delete_match_confirm));

        FrameLayout closeDialog = dialog
                .findViewById(R.id.nobutton);
        FrameLayout acceptDialog = dialog
                .findViewById(R.id.yesbutton);
        closeDialog.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

            }

        });
        acceptDialog.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                SportsHelper.deleteCalendarEvent(activity, matchId);
                if (creatorId != AppBellarel.getInstance().getCurrentUser().getUserId()) {
                    new RejectUserTask().start(new String[]{String.valueOf(matchId)});
                } else {
                    new DeleteMatchTask().start(new String[]{String.valueOf(matchId)});
                }
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * The button opens Jugar without expecting a result. The filter button attaches the menu
     * listener just before showing the popup.
     */
    @Override
    public void onClick(View v) {
        if (v == fab) {
            Intent matchesList;
            matchesList = new Intent(activity, Jugar.class);
            this.startActivity(matchesList);
        } else if (v == filterButton) {

            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        }

    }

    /**
     * Item 1 is the calendar option, and guests get the login dialog instead. Returning false
     * leaves the click unconsumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {


        if (menuItem.getItemId() == 1) {
            if (!AppBellarel.getInstance().isGuest()) {
                requestCalendarPermission();
            } else {
                SportsHelper.showLoginDialog(activity);
            }
        }
        return false;
    }

    /**
     * Each load builds a new task with its own ApiRequest. onPreExecute swaps the list for the
     * spinner, doInBackground fetches and caches, and onPostExecute renders. Rendering touches the
     * views, so onCreateView must already have run.
     */
    private class LoadPendingTask extends BackgroundTask {
        private final ApiRequest apiRequest;

        private LoadPendingTask() {
            apiRequest = new ApiRequest("juegos/partidos_pendientes");
        }

        /**
         * A successful but empty response clears the cached pending matches. A failed request,
         * thrown or refused, leaves the cache untouched and returns null.
         */
        protected Match2[] loadPendingMatches(String... params) {
            Match2[] matches = null;
            try {
                // The request is keyed by the session's user id, so a null session throws here and
                // the load ends with a null result.
                apiRequest.putInt("user_id", AppBellarel.getInstance().getSession().getUserId());
                String response = apiRequest.execute(5);
                matches = ServiceParser.parsePendingGames(response);

                // A non-empty list replaces the cache, an empty list clears it, and a null parse
                // result leaves it as it was.
                if (matches != null && matches.length > 0) {
                    repository.replacePendingMatches(matches);
                } else if (matches != null) {
                    repository.clearPendingMatches();
                }


            } catch (final Exception e) {
                e.printStackTrace();
            }
            return matches;
        }


        /**
         * There are three outcomes: a non-empty list rebuilds the adapter and restores the scroll
         * position; a null result with an adapter already set keeps the shown list; anything else
         * (an empty list, or null with nothing shown) shows the empty view.
         */
        protected void showMatches(Match2[] matches) {
            if (matches != null && matches.length > 0) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(null);
                int currentPosition = listView.getFirstVisiblePosition();
                PendingMatchAdapter adapter = new PendingMatchAdapter(activity, matches);
                listView.setAdapter(adapter);
                listView.setSelection(currentPosition);
                // With sync on, each match that has a date has its event removed by match id and
                // then added again. Each reload therefore rewrites the match's event instead of
                // appending another. An exception ends the loop for the remaining matches, but the
                // list is already shown.
                if (AppBellarel.getInstance().isCalendarSyncEnabled()) {
                    try {
                        for (Match2 match : matches) {
                            if (SportsHelper.isNotEmpty(match.getMatchDate())) {
                                SportsHelper.deleteCalendarEvent(activity, match.getMatchId());
                                SportsHelper.addMatchToCalendar(activity, match);
                            }

                        }
                    } catch (Exception e) {
                        Prefs.logMethodCall("insertEvent", e.toString());
                    }
                }

                listContainer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);

            } else if (matches == null && listView.getAdapter() != null) {
                // A failed request keeps the matches already listed.
                listContainer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadPendingMatches((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showMatches((Match2[]) result);
        }

        @Override
        protected void onPreExecute() {
            listContainer.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Posts a JSON body to juegos/eliminar with the session token, the match id, the current user
     * id as capitan, auth_id and client_id 2. The session token and captain are read when the task
     * is built, and the match id when it runs.
     */
    private class DeleteMatchTask extends BackgroundTask {
        private final String path;
        private final String sessionKey;
        private final String idKey;
        private final String captainKey;
        private final String session;
        private String captain;
        private String matchId;
        Dialog progressDialog;

        private DeleteMatchTask() {
            path = "juegos/eliminar";
            sessionKey = "session";
            idKey = "id";
            captainKey = "capitan";
            session = AppBellarel.getInstance().getSession().getSessionToken();
            captain = String.valueOf(AppBellarel.getInstance().getSession().getUserId());
            matchId = "";
        }

        /**
         * Any exception, including a failed post or parse, yields null, and showResult then only
         * closes the progress dialog.
         */
        protected ApiResult deleteMatch(String... params) {
            ApiResult result = null;
            try {
                matchId = params[0];
                JSONObject myobject = new JSONObject();
                myobject.put(sessionKey, session);
                myobject.put(idKey, matchId);
                myobject.put(captainKey, captain);
                myobject.put("auth_id", AppBellarel.getInstance().getSession().getUserId());
                myobject.put("client_id", 2);
                String response = ApiRequest.post(path, myobject);
                result = ServiceParser.parseResponse(response);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * The dialog is created in onPreExecute, so this relies on that having run first. Status 0
         * reloads the list, and the server's message is shown as a toast whatever the status.
         */
        protected void showResult(ApiResult result) {
            progressDialog.cancel();
            if (result != null) {
                if (result.getStatus() == 0) {
                    new LoadPendingTask().start(new String[0]);
                }

                Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();


            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return deleteMatch((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((ApiResult) result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = DialogUtils.createProgressDialog(activity);
        }

    }

    /**
     * Same flow as DeleteMatchTask, but posted to juegos/rejectuser with the current user id as
     * user_id instead of capitan. The session token is read when the task is built.
     */
    private class RejectUserTask extends BackgroundTask {
        private final String path;
        private final String sessionKey;
        private final String idKey;
        private final String session;
        private final String userIdKey;
        Dialog progressDialog;

        private RejectUserTask() {
            path = "juegos/rejectuser";
            sessionKey = "session";
            idKey = "id";
            userIdKey = "user_id";
            session = AppBellarel.getInstance().getSession().getSessionToken();
        }

        /**
         * Any exception returns null at once, so showResult only closes the progress dialog and
         * shows no message.
         */
        protected ApiResult rejectUser(String... params) {
            ApiResult result;
            try {
                JSONObject myobject = new JSONObject();
                myobject.put(sessionKey, session);
                myobject.put(idKey, params[0]);
                myobject.put(userIdKey, AppBellarel.getInstance().getSession().getUserId());
                myobject.put("auth_id", AppBellarel.getInstance().getSession().getUserId());
                myobject.put("client_id", 2);
                String response = ApiRequest.post(path, myobject);
                result = ServiceParser.parseResponse(response);
            } catch (final Exception e) {
                e.printStackTrace();
                return null;
            }
            return result;
        }

        /**
         * Status 0 reloads the pending list, and any non-null result shows the server's message as
         * a toast.
         */
        protected void showResult(ApiResult result) {
            progressDialog.cancel();
            if (result != null) {
                if (result.getStatus() == 0) {
                    new LoadPendingTask().start(new String[0]);
                }
                Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return rejectUser((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((ApiResult) result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = DialogUtils.createProgressDialog(activity);
        }

    }

}
