/*
 * Shows a sectioned list of the signed-in account's linked tournaments, followed by its favorite
 * competitions, and lets the user open, filter or remove entries. Loading is a chain of tasks.
 * LinkedTournamentsTask fetches linked tournaments for a state code ("1" or "2"), rebuilds a fresh
 * SectionedAdapter under the current title, keeps the list in tournaments, then starts
 * FavoriteTournamentsTask. That task appends a favorites header and items, mirrors them into the
 * local database and chooses between the list and the empty layout. The shared title field must be
 * set before a LinkedTournamentsTask starts, and guests never start any load.
 */
package app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import app.timeline.SectionedAdapter;
import app.analytics.Analytics;
import app.database.BellarelDatabase;
import app.model.ApiResult;
import app.model.Tournament;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.sports.util.Prefs;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.BuscadorActivity;
import com.bellarel.app.Torneos;

import java.util.ArrayList;

public class FavoritesFragment
    extends Fragment
{
    private View rootView;
    private LinearLayout loadingLayout;
    private ListView listView;
    private BellarelDatabase database;
    private SectionedAdapter adapter;
    private RelativeLayout emptyLayout;
    /**
     * Linked tournaments from the last completed LinkedTournamentsTask, as returned by the parser.
     * It is null until one finishes and also null when that fetch failed. Long presses consult it
     * to tell linked entries from favorites.
     */
    private ArrayList tournaments;
    private PopupMenu popupMenu;
    /**
     * Label of the linked-tournament separator, made of two resource strings joined by ": ". The
     * second part names the active state filter. It is read only when a LinkedTournamentsTask
     * delivers its result.
     */
    private String title;
    private Activity hostActivity;

    public FavoritesFragment()
    {
    }

    /**
     * Starts the search screen from the host activity with request code 1, so its result is
     * delivered to the activity rather than to this fragment.
     */
    private void openSearch(View view)
    {
        Intent intent = new Intent(hostActivity, BuscadorActivity.class);
        hostActivity.startActivityForResult(intent, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The assignment inside the call caches the host activity once. Every later Intent, dialog
        // and resource lookup in this class goes through that field.
        database = BellarelDatabase.getInstance(hostActivity = getActivity());
        // The default label matches the state "1" filter that onCreateView loads first, so the
        // first separator agrees with the data shown.
        title = (new StringBuilder()).append(hostActivity.getResources().getString(2131821049)).append(": ").append(hostActivity.getResources().getString(2131820823)).toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131492970, container, false);
        emptyLayout = (RelativeLayout)rootView.findViewById(2131296602);
        loadingLayout = (LinearLayout)rootView.findViewById(2131296544);
        listView = (ListView)rootView.findViewById(2131296847);
        // Tapping this view opens the search screen.
        rootView.findViewById(2131296528).setOnClickListener( view -> openSearch(view));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView adapterview, View view, int position, long id) {
                // Only rows backed by a Tournament open the detail screen. Separators, headers and
                // special text rows fail the instanceof check and are skipped.
                if (listView.getAdapter().getItem(position) instanceof Tournament) {
                    Tournament tournament = (Tournament)listView.getAdapter().getItem(position);
                    Intent intent = new Intent(hostActivity, com.bellarel.app.Torneos.class);
                    Bundle extras = new Bundle();
                    // The numeric id is sent as a string, e.g. id 42 becomes "42". Request code 2
                    // routes the result to the host activity.
                    extras.putString("idtorneo", (new StringBuilder()).append(tournament.getId()).append("").toString());
                    extras.putString("torneo_nombre", tournament.getNombre());
                    extras.putBoolean("guarda_torneo", true);
                    intent.putExtras(extras);
                    hostActivity.startActivityForResult(intent, 2);
                }
                // The section header row opens a menu to switch the tournament state filter
                if (listView.getAdapter().getItemViewType(position) == 2) {
                    // A new menu is built on every header tap. Item ids 1 and 2 match the state
                    // codes each choice sends to the server.
                    popupMenu = new PopupMenu(hostActivity, view);
                    popupMenu.getMenu().add(0, 1, 0, getString(2131820823));
                    popupMenu.getMenu().add(0, 2, 0, getString(2131820869));
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        public boolean onMenuItemClick(MenuItem item)
                        {
                            // Each choice rewrites title before reloading. The new task reads
                            // title only once its result arrives, so the chosen label heads the
                            // rebuilt list.
                            switch (item.getItemId())
                            {
                            default:
                                break;

                            case 1:
                            {
                                title = (new StringBuilder()).append(hostActivity.getResources().getString(2131821049)).append(": ").append(hostActivity.getResources().getString(2131820823)).toString();
                                (new LinkedTournamentsTask()).start(new String[] {"1"});
                                break;
                            }

                            case 2:
                            {
                                title = (new StringBuilder()).append(hostActivity.getResources().getString(2131821049)).append(": ").append(hostActivity.getResources().getString(2131820869)).toString();
                                (new LinkedTournamentsTask()).start(new String[] {
                                    "2"
                                });
                                break;
                            }
                            }
                            return false;
                        }

                    });
                    popupMenu.show();
                }
            }

        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
            {
                // Rows that are not tournaments, or that carry tournament id 0, are ignored. The
                // press is reported as consumed (true) in every case.
                if ((listView.getAdapter().getItem(position) instanceof Tournament) && ((Tournament)listView.getAdapter().getItem(position)).getId() != 0)
                {
                    final Tournament item = (Tournament)listView.getAdapter().getItem(position);
                    // Only entries absent from the linked list can be removed. A favorite that is
                    // also a linked tournament shows a toast instead of the dialog.
                    if (isNotInList(item))
                    {
                        final Dialog dialog = new Dialog(view.getContext());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(2131493069);
                        dialog.setCancelable(true);
                        ((TextView)dialog.findViewById(2131297295)).setText(view.getContext().getString(2131820757));
                        ((TextView)dialog.findViewById(2131296917)).setText(2131821291);
                        ((FrameLayout)dialog.findViewById(2131296966)).setOnClickListener(new android.view.View.OnClickListener() {

                            public void onClick(View v)
                            {
                                dialog.dismiss();
                            }

                        });
                        ((FrameLayout)dialog.findViewById(2131297167)).setOnClickListener(new android.view.View.OnClickListener() {

                            public void onClick(View v)
                            {
                                // Deletes the local copy first, then sends the id as a string to
                                // CreateTagTask. The list refreshes only when that request
                                // returns, whatever its outcome.
                                BellarelDatabase.getInstance(getHostActivity(FavoritesFragment.this)).deleteTournament(item
                                    .getId());
                                (new CreateTagTask()).start(new String[] {
                                    (new StringBuilder()).append(item.getId()).append("").toString()
                                });
                                dialog.dismiss();
                            }

                        });
                        dialog.show();
                    } else
                    {
                        Toast.makeText(view.getContext(), view.getContext().getString(2131821138), Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            }

        });
        // Guests get the empty layout at once and no request is made, since every task reads the
        // account id.
        if (AppBellarel.getInstance().isGuest())
        {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else
        {
            (new LinkedTournamentsTask()).start(new String[] {
                "1"
            });
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            try
            {
                // Tracking runs only when Prefs.enabled is false and the fragment has its
                // activity. Any exception from it is swallowed, so a visibility change never
                // throws.
                if (!Prefs.enabled && hostActivity != null)
                {
                    Analytics.startSession();
                    Analytics.trackScreen("Favorites");
                }
            }
            catch (Exception e) { }
        }
    }

    /**
     * True when the given tournament is not among the linked tournaments last loaded, or none
     * loaded; the lookup uses ArrayList.contains.
     */
    public boolean isNotInList(Tournament tournament)
    {
        return tournaments == null || !tournaments.contains(tournament);
    }

    /**
     * These static getters and setters give the inner task classes direct access to the fragment's
     * private fields, with no checks.
     */
    static Activity getHostActivity(FavoritesFragment obj)
    {
        return obj.hostActivity;
    }

    static BellarelDatabase getDatabase(FavoritesFragment obj)
    {
        return obj.database;
    }

    static LinearLayout getLoadingLayout(FavoritesFragment obj)
    {
        return obj.loadingLayout;
    }

    static String getTitle(FavoritesFragment obj)
    {
        return obj.title;
    }

    static ListView getListView(FavoritesFragment obj)
    {
        return obj.listView;
    }

    static SectionedAdapter getAdapter(FavoritesFragment obj)
    {
        return obj.adapter;
    }

    static PopupMenu getPopupMenu(FavoritesFragment obj)
    {
        return obj.popupMenu;
    }

    static RelativeLayout getEmptyLayout(FavoritesFragment obj)
    {
        return obj.emptyLayout;
    }

    static void setTitle(FavoritesFragment favoritesfragment, String title1)
    {
        favoritesfragment.title = title1;
    }

    static void setAdapter(FavoritesFragment favoritesfragment, SectionedAdapter sectionedadapter)
    {
        favoritesfragment.adapter = sectionedadapter;
    }

    static void setPopupMenu(FavoritesFragment favoritesfragment, PopupMenu popupmenu)
    {
        favoritesfragment.popupMenu = popupmenu;
    }

    static void setTournaments(FavoritesFragment favoritesfragment, ArrayList arraylist)
    {
        favoritesfragment.tournaments = arraylist;
    }

    /**
     * Fetches the tournaments linked to the current account for one state code, then rebuilds the
     * list. Its request is created in the constructor, so each run needs a new instance.
     */
    private class LinkedTournamentsTask
            extends BackgroundTask
    {
        private final ApiRequest request;

        protected ArrayList fetchLinkedTournaments(String... strings)
        {
            ArrayList arraylist;
            try
            {
                // strings[0] must be present; callers pass the state filter "1" or "2".
                request.putInt("usuario_id", AppBellarel.getInstance().getCurrentUser().getUserId());
                request.putString("torneo_estado", strings[0]);
                // Any exception, including a parse failure, makes the result null, which
                // showTournaments then renders as the placeholder row.
                arraylist = ServiceParser.parseTournaments(request.execute(5));
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                return null;
            }
            return arraylist;
        }

        /**
         * Detaches the old adapter and installs a new one, so every run starts empty. It adds the
         * separator with the current title, then either the linked items or a placeholder row.
         * Favorites are requested next in both branches, so the loading layout stays visible until
         * that second request finishes.
         */
        protected void showTournaments(ArrayList tournaments)
        {
            setTournaments(FavoritesFragment.this, tournaments);
            getListView(FavoritesFragment.this).setAdapter(null);
            setAdapter(FavoritesFragment.this,
                       new SectionedAdapter(getHostActivity(FavoritesFragment.this)));
            getListView(FavoritesFragment.this).setAdapter(getAdapter(FavoritesFragment.this));
            getAdapter(FavoritesFragment.this).addSeparator(getTitle(FavoritesFragment.this));
            // A failed fetch (null) and an empty result take the same placeholder branch.
            if (tournaments != null && tournaments.size() > 0)
            {
                for (Tournament tournament : (ArrayList<Tournament>) tournaments)
                {
                    getAdapter(FavoritesFragment.this).addItem(tournament);
                }

                getListView(FavoritesFragment.this)
                        .setAdapter(getAdapter(FavoritesFragment.this));
            }
            else
            {
                getAdapter(FavoritesFragment.this)
                        .addSpecial(getHostActivity(FavoritesFragment.this).getResources()
                                            .getString(2131821141));
            }
            (new FavoriteTournamentsTask()).start(new String[0]);
        }

        @Override
        protected Object doInBackground(Object aobj[])
        {
            return fetchLinkedTournaments((String[])aobj);
        }

        @Override
        protected void onPostExecute(Object aobj)
        {
            showTournaments((ArrayList)aobj);
        }

        @Override
        protected void onPreExecute()
        {
            // Hides the list and shows the loading layout before the request. Only
            // FavoriteTournamentsTask hides the loading layout again.
            getListView(FavoritesFragment.this).setVisibility(View.GONE);
            getLoadingLayout(FavoritesFragment.this).setVisibility(View.VISIBLE);
        }

        private LinkedTournamentsTask()
        {
            request = new ApiRequest("usuarios/torneos_vinculados");
        }

    }


    /**
     * Second stage of the load. It fetches favorite competitions, mirrors them into the database
     * and appends them under their own header after the linked section.
     */
    private class FavoriteTournamentsTask
            extends BackgroundTask
    {
        private final ApiRequest request;

        protected ArrayList fetchFavorites(String... args)
        {
            try
            {
                return ServiceParser.parseTournaments(request.execute());
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            return null;
        }

        protected void showFavorites(ArrayList tournaments)
        {
            if (tournaments != null && tournaments.size() > 0)
            {
                // Stored favorites that are not the user's own are cleared only when the server
                // returned at least one favorite, so a failed or empty fetch leaves the stored set
                // untouched. Each favorite is then saved with 0 as the third argument.
                getDatabase(FavoritesFragment.this).removeNonOwnFavoriteTournaments();
                if (tournaments.size() > 0)
                {
                    for (Tournament tournament : (ArrayList<Tournament>) tournaments)
                    {
                        getDatabase(FavoritesFragment.this)
                                .saveFavoriteTournament(tournament.getId(),
                                                        tournament.getNombre(), 0);
                    }

                }
                String title1 = getHostActivity(FavoritesFragment.this).getResources()
                        .getString(2131821307);
                getAdapter(FavoritesFragment.this).addHeader(title1);
                for (Tournament tournament : (ArrayList<Tournament>) tournaments)
                {
                    getAdapter(FavoritesFragment.this).addItem(tournament);
                }

                getLoadingLayout(FavoritesFragment.this).setVisibility(View.GONE);
                getListView(FavoritesFragment.this).setVisibility(View.VISIBLE);
            }
            // Runs on every outcome, including a failed fetch. The list is shown when the adapter
            // holds any rows; otherwise the empty layout is shown.
            getLoadingLayout(FavoritesFragment.this).setVisibility(View.GONE);
            if (getAdapter(FavoritesFragment.this).getCount() != 0)
            {
                getListView(FavoritesFragment.this).setVisibility(View.VISIBLE);
                getEmptyLayout(FavoritesFragment.this).setVisibility(View.GONE);
            }
            else
            {
                getListView(FavoritesFragment.this).setVisibility(View.GONE);
                getEmptyLayout(FavoritesFragment.this).setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] args)
        {
            return fetchFavorites((String[])args);
        }

        @Override
        protected void onPostExecute(Object obj)
        {
            showFavorites((ArrayList)obj);
        }

        @Override
        protected void onPreExecute()
        {
            // The account id is read on the main thread just before the background call, so an
            // account must exist when this task starts.
            request.putInt("usuario_id", AppBellarel.getInstance().getCurrentUser().getUserId());
        }

        private FavoriteTournamentsTask()
        {
            request = new ApiRequest("perfil/competiciones_favoritas");
        }

    }


    /**
     * Sends a tag request for a removed tournament. modelo_id is the tournament id as a string,
     * and modelo_tipo 3 and etiqueta_tipo 2 are fixed.
     */
    private class CreateTagTask
            extends BackgroundTask
    {
        private final ApiRequest request;

        protected ApiResult createTag(String... args)
        {
            try
            {
                request.putString("modelo_id", args[0]);
                request.putInt("modelo_tipo", 3);
                request.putInt("etiqueta_tipo", 2);
                return ServiceParser.parseResponse(request.execute());
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            return null;
        }

        protected void showCreated(ApiResult result)
        {
            // The result is ignored, even null. The title is reset to the state "1" label and the
            // linked list is reloaded, so the screen returns to the default filter even if state
            // "2" was chosen.
            title = (new StringBuilder()).append(getHostActivity(FavoritesFragment.this).getResources().getString(2131821049)).append(": ").append(getHostActivity(FavoritesFragment.this).getResources().getString(2131820823)).toString();
            (new LinkedTournamentsTask()).start(new String[] {
                "1"
            });
        }

        @Override
        protected Object doInBackground(Object aobj[])
        {
            return createTag((String[])aobj);
        }

        @Override
        protected void onPostExecute(Object aobj)
        {
            showCreated((ApiResult)aobj);
        }

        @Override
        protected void onPreExecute()
        {
        }

        private CreateTagTask()
        {
            request = new ApiRequest("usersetiquetas/crear_useretiqueta");
        }

    }


}
