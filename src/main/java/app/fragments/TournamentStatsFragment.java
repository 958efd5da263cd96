/*
 * Shows a tournament's player statistics for one chosen incidence type or, when the tournament has
 * several groups, a list of groups that opens TorneoEstadisticasGrupo. onCreate reads the
 * tournament id and save flag from the arguments, and onCreateView picks the single-group or
 * multi-group layout from the group count. In the single-group case, background tasks share the
 * fields items, incidenceTypes, selectedIndex and adapter. LoadInitialTask shows stored data when
 * saving is on, LoadStatsTask fetches once the page is visible and online, FilterStatsTask
 * refetches after a user spinner choice, and LoadMoreTask appends pages on scroll. SaveStatsTask
 * writes fetched data back to the database when the save flag is set.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.PerfilJugador;
import com.bellarel.app.R;
import com.bellarel.app.Splash;
import com.bellarel.app.TorneoEstadisticasGrupo;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;
import app.database.BellarelDatabase;
import app.model.Group;
import app.model.NamedItem;
import app.model.SquadMember;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.Prefs;
import app.tasks.BackgroundTask;
import app.tasks.ScrollListener;
import app.timeline.GroupListAdapter;
import app.timeline.DetailAdapter;

/**
 * Must be created with an arguments Bundle that carries "id_torneo" and, optionally,
 * "guarda_torneo"; onCreate reads that Bundle directly.
 */
public final class TournamentStatsFragment extends Fragment {
    private FragmentActivity activity;
    private DetailAdapter adapter;
    private ListView listView;

    /**
     * Database singleton obtained in onCreate; LoadInitialTask reads it and SaveStatsTask writes
     * it, both off the UI thread.
     */
    private BellarelDatabase repository;

    /**
     * This instance's tournament, from its "id_torneo" argument. Null without one, which
     * onCreateView handles by going back to Splash.
     */
    private String tournamentId;
    /**
     * Id of the tournament's only group, set in onCreateView and again in setUserVisibleHint; it
     * stays 0 in the multi-group case. Together with the tournament id it keys the stored player
     * rows.
     */
    private int groupId;

    private RelativeLayout noDataLayout;

    private Spinner spinner;
    // Set by touch so that only selections made by the user trigger a reload
    private boolean spinnerTouched;
    private LinearLayout loadingLayout;
    /**
     * Player rows currently shown. Its size is the "desde" offset that LoadMoreTask sends, so it
     * must grow with each appended page.
     */
    private ArrayList items;
    /**
     * Incidence types that feed the spinner; the entry at selectedIndex gives the type id that the
     * adapter displays and the requests send.
     */
    private ArrayList incidenceTypes;
    /**
     * Read from "guarda_torneo". When true, stored data is shown first, the loading layout is
     * skipped during LoadStatsTask, and fetched data is saved back.
     */
    private boolean saveTournament;
    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;
    private LinearLayout headerLayout;
    /**
     * Spinner position of the incidence type now shown; LoadInitialTask and LoadMoreTask read it
     * to pick the type id.
     */
    private int selectedIndex;
    /**
     * Set as soon as LoadStatsTask gets a non-null response, so later visibility changes do not
     * fetch again.
     */
    private boolean loaded;
    /**
     * Non-null only after onCreateView has run; setUserVisibleHint checks it so that it does not
     * start a load before the views exist.
     */
    private View rootView;

    // Loads the stored statistics from the local database
    private class LoadInitialTask extends BackgroundTask {
        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on the background thread via doInBackground. It returns a two-element list: index 0
         * holds the stored players for this tournament and group, and index 1 holds the stored
         * incidence types for the tournament.
         */
        protected ArrayList fetchInitial(final Void... args) {
            final ArrayList players = TournamentStatsFragment.this.repository.getPlayers(Integer.parseInt(TournamentStatsFragment.this.tournamentId),
                    TournamentStatsFragment.this.groupId);
            final ArrayList incidentTypes = TournamentStatsFragment.this.repository.getIncidentTypes(Integer.parseInt(TournamentStatsFragment.this.tournamentId));
            final ArrayList result = new ArrayList();
            result.add(players);
            result.add(incidentTypes);
            return result;
        }

        /**
         * Runs on the UI thread. It copies both lists into the fields, fills the spinner with the
         * type names and builds a DetailAdapter for the type at selectedIndex. With no stored
         * types it shows the no-data layout, and a null result changes nothing.
         */
        protected void showInitial(final ArrayList data) {
            if (data != null) {
                TournamentStatsFragment.this.contentLayout.setVisibility(View.VISIBLE);
                TournamentStatsFragment.this.items = new ArrayList((ArrayList) data.get(0));
                TournamentStatsFragment.this.incidenceTypes = new ArrayList((ArrayList) data.get(1));

                if (TournamentStatsFragment.this.incidenceTypes != null && TournamentStatsFragment.this.incidenceTypes.size() > 0) {
                    List spinnerItems = new ArrayList();
                    for (Object objIncidencias : TournamentStatsFragment.this.incidenceTypes)
                        spinnerItems.add(((NamedItem) objIncidencias).getNombre());
                    final ArrayAdapter adapter = new ArrayAdapter(TournamentStatsFragment.this.activity, R.layout.app_spinner_text_centered, spinnerItems);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    TournamentStatsFragment.this.spinner.setAdapter(adapter);
                    if (TournamentStatsFragment.this.items != null) {
                        // The adapter starts empty and is filled by addItems. The incidence
                        // type id tells it which statistic to show for each player.
                        TournamentStatsFragment.this.adapter = new DetailAdapter(TournamentStatsFragment.this.activity, new ArrayList(),
                                ((NamedItem) TournamentStatsFragment.this.incidenceTypes.get(TournamentStatsFragment.this.selectedIndex)).getId());
                        TournamentStatsFragment.this.listView.setAdapter(TournamentStatsFragment.this.adapter);
                        TournamentStatsFragment.this.adapter.addItems(TournamentStatsFragment.this.items);
                        // Fewer than 30 rows is less than a full page, so the trailing placeholder
                        // is hidden. For example, 12 stored players show without it, while 30 keep
                        // it.
                        if (TournamentStatsFragment.this.items.size() < 30) {
                            if (TournamentStatsFragment.this.listView.getAdapter() != null) {
                                TournamentStatsFragment.this.adapter.setHidePlaceholder(true);
                                TournamentStatsFragment.this.adapter.notifyDataSetChanged();
                            }
                        }
                        // Offline no fetch will follow, so the placeholder is hidden whatever the
                        // row count and a long toast is shown.
                        if (!AppBellarel.getInstance().isOnline()) {
                            TournamentStatsFragment.this.adapter.setHidePlaceholder(true);
                            TournamentStatsFragment.this.adapter.notifyDataSetChanged();
                            Toast.makeText(TournamentStatsFragment.this.activity, 2131821160, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        TournamentStatsFragment.this.listView.setVisibility(View.GONE);
                        TournamentStatsFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    TournamentStatsFragment.this.showNoData();
                }
            }
        }

        @Override
        protected void onPostExecute(final Object result) {
            this.showInitial((ArrayList) result);
        }

        @Override
        protected Object doInBackground(final Object[] params) {
            return this.fetchInitial((Void[]) params);
        }
    }

    // Loads the next page of statistics starting after the items already shown
    private class LoadMoreTask extends BackgroundTask {
        /**
         * A new request object is built for each task, so every scroll-triggered load starts from
         * empty parameters.
         */
        private final ApiRequest request;

        public LoadMoreTask() {
            super();
            this.request = new ApiRequest("torneo/estadisticas");
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Asks for the selected incidence type starting at offset items.size(); for example, 30
         * rows already shown sends desde=30. Any exception, from the request, the parser or the id
         * parse, yields null.
         */
        protected ArrayList fetchMore(final String... args) {
            try {
                this.request.putString("torneo_id", TournamentStatsFragment.this.tournamentId);
                this.request.putString("tipo_incidencia_id", "" + ((NamedItem) TournamentStatsFragment.this.incidenceTypes.get(TournamentStatsFragment.this.selectedIndex)).getId());
                this.request.putInt("desde", TournamentStatsFragment.this.items.size());
                return ServiceParser.parseTournamentStats(this.request.execute(), Integer.parseInt(TournamentStatsFragment.this.tournamentId));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * A null result or an empty first list is treated as the end of the data, and the
         * placeholder is hidden. Otherwise the page is appended to both items and the adapter; the
         * second list in the result is not used here.
         */
        protected void showMore(final ArrayList data) {
            if (data == null || (ArrayList) data.get(0) == null || ((ArrayList) data.get(0)).size() <= 0) {
                TournamentStatsFragment.this.adapter.setHidePlaceholder(true);
                TournamentStatsFragment.this.adapter.notifyDataSetChanged();
            } else {
                // items must grow as well, because its size is the next request's offset; adding
                // to the adapter alone would send the same desde again.
                TournamentStatsFragment.this.items.addAll((ArrayList) data.get(0));
                TournamentStatsFragment.this.adapter.addItems((ArrayList) data.get(0));
                TournamentStatsFragment.this.adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPostExecute(final Object result) {
            this.showMore((ArrayList) result);
        }

        @Override
        protected Object doInBackground(final Object[] params) {
            return this.fetchMore((String[]) params);
        }
    }

    /**
     * Fetches the tournament's statistics from the service and rebuilds the spinner, the adapter
     * and the scroll paging from the answer.
     */
    private class LoadStatsTask extends BackgroundTask {
        private final ApiRequest request;

        public LoadStatsTask() {
            super();
            this.request = new ApiRequest("torneo/estadisticas");
        }

        @Override
        protected void onPreExecute() {
            // When saving, stored data from LoadInitialTask may already be on screen, so the
            // content stays visible instead of switching to the loading layout.
            if (!TournamentStatsFragment.this.saveTournament) {
                TournamentStatsFragment.this.contentLayout.setVisibility(View.GONE);
                TournamentStatsFragment.this.emptyLayout.setVisibility(View.GONE);
                TournamentStatsFragment.this.loadingLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Sends only the tournament id, with no incidence type or offset, and returns null on any
         * exception.
         */
        protected ArrayList fetchStats(final String... args) {
            try {
                this.request.putString("torneo_id", TournamentStatsFragment.this.tournamentId);
                return ServiceParser.parseTournamentStats(this.request.execute(), Integer.parseInt(TournamentStatsFragment.this.tournamentId));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Hides the loading, no-data and empty layouts first, then decides what to show. A null
         * result shows the no-data layout and leaves loaded false, so the next time the page
         * becomes visible the load is tried again. A result with a null or empty player or type
         * list sets loaded and shows the no-data layout over the content.
         */
        protected void showStats(final ArrayList data) {
            TournamentStatsFragment.this.loadingLayout.setVisibility(View.GONE);
            TournamentStatsFragment.this.noDataLayout.setVisibility(View.GONE);
            TournamentStatsFragment.this.emptyLayout.setVisibility(View.GONE);
            if (data != null) {
                TournamentStatsFragment.this.listView.setVisibility(View.VISIBLE);
                TournamentStatsFragment.this.contentLayout.setVisibility(View.VISIBLE);
                TournamentStatsFragment.this.loaded = true;
                if (data.get(0) == null || data.get(1) == null || ((ArrayList) data.get(0)).size() <= 0 || ((ArrayList) data.get(1)).size() <= 0) {
                    TournamentStatsFragment.this.noDataLayout.setVisibility(View.VISIBLE);
                    return;
                }
                TournamentStatsFragment.this.items = new ArrayList((ArrayList) data.get(0));
                TournamentStatsFragment.this.incidenceTypes = new ArrayList((ArrayList) data.get(1));
                if (TournamentStatsFragment.this.incidenceTypes != null && TournamentStatsFragment.this.incidenceTypes.size() > 0) {
                    List spinnerItems = new ArrayList();
                    for (Object objIncidencias : TournamentStatsFragment.this.incidenceTypes)
                        spinnerItems.add(((NamedItem) objIncidencias).getNombre());
                    final ArrayAdapter adapter = new ArrayAdapter(TournamentStatsFragment.this.activity, R.layout.app_spinner_text_centered, spinnerItems);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    TournamentStatsFragment.this.spinner.setAdapter(adapter);
                    // The spinner and the list now show the first type, so later pages are asked
                    // for that type too.
                    TournamentStatsFragment.this.selectedIndex = 0;
                    if (TournamentStatsFragment.this.items != null) {
                        TournamentStatsFragment.this.adapter = new DetailAdapter(TournamentStatsFragment.this.activity, new ArrayList(),
                                ((NamedItem) TournamentStatsFragment.this.incidenceTypes.get(0)).getId());
                        TournamentStatsFragment.this.listView.setAdapter(TournamentStatsFragment.this.adapter);
                        TournamentStatsFragment.this.adapter.addItems(TournamentStatsFragment.this.items);
                        TournamentStatsFragment.this.adapter.notifyDataSetChanged();
                        if (TournamentStatsFragment.this.items.size() < 30) {
                            if (TournamentStatsFragment.this.listView.getAdapter() != null) {
                                TournamentStatsFragment.this.adapter.setHidePlaceholder(true);
                                TournamentStatsFragment.this.adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        TournamentStatsFragment.this.listView.setVisibility(View.GONE);
                        TournamentStatsFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    TournamentStatsFragment.this.showNoData();
                }
                // Saving runs after the UI has been rebuilt, so the database receives the same
                // items and types that were just shown.
                if (TournamentStatsFragment.this.saveTournament) {
                    new SaveStatsTask().start(new Void[0]);
                }
                // A full page of 30 items means more may be available
                if (TournamentStatsFragment.this.items.size() >= 30) {
                    // When the list end is reached, the listener calls loadMore, which starts a
                    // LoadMoreTask for the next page.
                    TournamentStatsFragment.this.listView.setOnScrollListener(new ScrollListener() {
                        @Override
                        public void onLoadMore(final int firstVisibleItem, final int visibleItemCount) {
                            TournamentStatsFragment.this.loadMore(firstVisibleItem);
                        }
                    });
                } else {
                    // Below a full page there is nothing more to fetch, so paging is removed and
                    // the placeholder hidden; for example, 18 rows end the list.
                    TournamentStatsFragment.this.listView.setOnScrollListener(null);
                    TournamentStatsFragment.this.adapter.setHidePlaceholder(true);
                    TournamentStatsFragment.this.adapter.notifyDataSetChanged();
                }
            } else {
                TournamentStatsFragment.this.noDataLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(final Object result) {
            this.showStats((ArrayList) result);
        }

        @Override
        protected Object doInBackground(final Object[] params) {
            return this.fetchStats((String[]) params);
        }
    }

    // Stores the loaded statistics in the local database
    private class SaveStatsTask extends BackgroundTask {
        /**
         * Writes the players under the tournament and groupId, and replaces the stored incidence
         * types for the tournament. A null or empty list is skipped, which leaves the stored rows
         * as they were. The fields are read when the task runs, not when it is started.
         */
        protected Void saveData(final Void... args) {
            if (TournamentStatsFragment.this.items != null && TournamentStatsFragment.this.items.size() > 0) {
                TournamentStatsFragment.this.repository.savePlayers(TournamentStatsFragment.this.items, Integer.parseInt(TournamentStatsFragment.this.tournamentId), TournamentStatsFragment.this.groupId);
            }
            if (TournamentStatsFragment.this.incidenceTypes != null && TournamentStatsFragment.this.incidenceTypes.size() > 0) {
                TournamentStatsFragment.this.repository.replaceIncidentTypes(TournamentStatsFragment.this.incidenceTypes, Integer.parseInt(TournamentStatsFragment.this.tournamentId));
            }
            return null;
        }

        @Override
        protected Object doInBackground(final Object[] params) {
            return this.saveData((Void[]) params);
        }
    }

    // Loads the statistics for the incidence type at the given spinner position
    private class FilterStatsTask extends BackgroundTask {
        private final ApiRequest request;
        /**
         * Spinner position parsed from the task argument; it is kept so that showFiltered builds
         * the adapter for the same type that was requested.
         */
        int index;

        public FilterStatsTask() {
            super();
            this.request = new ApiRequest("torneo/estadisticas");
        }

        @Override
        protected void onPreExecute() {
            // The list is hidden while loading, and showFiltered makes it visible again.
            TournamentStatsFragment.this.loadingLayout.setVisibility(View.VISIBLE);
            TournamentStatsFragment.this.listView.setVisibility(View.GONE);
            TournamentStatsFragment.this.emptyLayout.setVisibility(View.GONE);
        }

        /**
         * params[0] is the spinner position as a string; for example, "2" requests the id of
         * incidenceTypes.get(2). No offset is sent, so this asks for the first rows of that type.
         * Any exception returns null.
         */
        protected ArrayList fetchFiltered(final String... params) {
            try {
                this.index = Integer.parseInt(params[0]);
                this.request.putString("torneo_id", TournamentStatsFragment.this.tournamentId);
                this.request.putString("tipo_incidencia_id", "" + ((NamedItem) TournamentStatsFragment.this.incidenceTypes.get(this.index)).getId());
                return ServiceParser.parseTournamentStats(this.request.execute(), Integer.parseInt(TournamentStatsFragment.this.tournamentId));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Replaces items with the new rows but keeps incidenceTypes and the spinner as they are. A
         * null result or zero rows shows the empty layout instead of the list; otherwise paging is
         * set up on the same 30-row threshold as LoadStatsTask.
         */
        protected void showFiltered(final ArrayList data) {
            TournamentStatsFragment.this.listView.setVisibility(View.VISIBLE);
            TournamentStatsFragment.this.loadingLayout.setVisibility(View.GONE);
            if (data != null) {
                TournamentStatsFragment.this.items = new ArrayList((ArrayList) data.get(0));
                if (TournamentStatsFragment.this.items != null && TournamentStatsFragment.this.items.size() > 0) {
                    TournamentStatsFragment.this.adapter = new DetailAdapter(TournamentStatsFragment.this.activity, new ArrayList(), ((NamedItem) TournamentStatsFragment.this.incidenceTypes.get(this.index)).getId());
                    TournamentStatsFragment.this.listView.setAdapter(TournamentStatsFragment.this.adapter);
                    TournamentStatsFragment.this.adapter.addItems(TournamentStatsFragment.this.items);
                    if (TournamentStatsFragment.this.items.size() >= 30) {
                        TournamentStatsFragment.this.listView.setOnScrollListener(new ScrollListener() {
                            @Override
                            public void onLoadMore(final int firstVisibleItem, final int visibleItemCount) {
                                TournamentStatsFragment.this.loadMore(firstVisibleItem);
                            }
                        });
                    } else {
                        TournamentStatsFragment.this.listView.setOnScrollListener(null);
                        TournamentStatsFragment.this.adapter.setHidePlaceholder(true);
                        TournamentStatsFragment.this.adapter.notifyDataSetChanged();
                    }
                } else {
                    TournamentStatsFragment.this.listView.setVisibility(View.GONE);
                    TournamentStatsFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
            } else {
                TournamentStatsFragment.this.listView.setVisibility(View.GONE);
                TournamentStatsFragment.this.emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(final Object result) {
            this.showFiltered((ArrayList) result);
        }

        @Override
        protected Object doInBackground(final Object[] params) {
            return this.fetchFiltered((String[]) params);
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached here, and the tasks and listeners use it for adapters, toasts and
        // intents.
        activity = getActivity();

        final Bundle args = this.getArguments();
        // If a key is missing, tournamentId stays null and saveTournament stays false.
        if (args.containsKey("id_torneo")) {
            this.tournamentId = args.getString("id_torneo");
        }
        if (args.containsKey("guarda_torneo")) {
            this.saveTournament = args.getBoolean("guarda_torneo");
        }
        // Obtained here so that LoadInitialTask, which is started from onCreateView, can read it.
        this.repository = BellarelDatabase.getInstance(this.activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // All views are bound before branching, because both branches and the later tasks use
        // them.
        this.rootView = inflater.inflate(R.layout.app_fragment_stats_tournament, container, false);
        this.loadingLayout = (LinearLayout) this.rootView.findViewById(R.id.layout_loading);
        this.emptyLayout = (LinearLayout) this.rootView.findViewById(R.id.layout_empty_stats);
        this.headerLayout = (LinearLayout) this.rootView.findViewById(R.id.header_layout);
        this.listView = (ListView) this.rootView.findViewById(R.id.stats_list);
        this.spinner = (Spinner) this.rootView.findViewById(R.id.stats_spinner);
        this.contentLayout = (LinearLayout) this.rootView.findViewById(R.id.content_layout);
        this.noDataLayout = (RelativeLayout) this.rootView.findViewById(R.id.layout_no_data_stats);

        // Without a tournament there is nothing to show, so the app restarts at Splash and the
        // hosting activity finishes.
        if (this.tournamentId == null) {
            Intent intent = new Intent(this.activity, Splash.class);
            this.startActivity(intent);
            this.activity.finish();
        }
        else if (AppBellarel.getInstance().getGroupCount(Integer.parseInt(this.tournamentId)) == 1) {
            // Single group: show the player statistics directly
            this.groupId = ((Group) AppBellarel.getInstance().getGroups(Integer.parseInt(this.tournamentId)).get(0)).getId();
            // A tap on a SquadMember row opens PerfilJugador with the player id taken from items
            // at the same position; rows of any other type do nothing.
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
                    if (TournamentStatsFragment.this.listView.getAdapter().getItem(position) instanceof SquadMember) {
                        final Bundle args = new Bundle();
                        args.putInt("id", ((SquadMember) TournamentStatsFragment.this.items.get(position)).getJugadorId());
                        final Intent intent = new Intent(TournamentStatsFragment.this.activity, PerfilJugador.class);
                        intent.putExtras(args);
                        TournamentStatsFragment.this.startActivity(intent);
                    }
                }
            });
            // Returns false so that the spinner still handles the touch itself and opens its
            // dropdown.
            this.spinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        TournamentStatsFragment.this.spinnerTouched = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        TournamentStatsFragment.this.spinnerTouched = true;
                    }
                    return false;
                }
            });
            // The flag is cleared after each handled selection, so one touch allows one reload.
            // Offline, the choice is not fetched, selectedIndex keeps its old position and the
            // no-data layout is shown.
            this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
                    if (TournamentStatsFragment.this.spinnerTouched) {
                        if (TournamentStatsFragment.this.incidenceTypes != null) {
                            if (AppBellarel.getInstance().isOnline()) {
                                TournamentStatsFragment.this.selectedIndex = position;
                                new FilterStatsTask().start(new String[]{"" + TournamentStatsFragment.this.selectedIndex});
                            } else {
                                TournamentStatsFragment.this.showNoData();
                            }
                        }
                        TournamentStatsFragment.this.spinnerTouched = false;
                    }
                }

                @Override
                public void onNothingSelected(final AdapterView adapterView) {
                }
            });
            // With saving on, stored data is shown at once, while the network load waits until the
            // page is visible.
            if (this.saveTournament) {
                new LoadInitialTask().start(new Void[0]);
            }
            // Replays the visibility hint now that the views exist: if a pager already marked this
            // page visible, this starts the network load.
            if (this.getUserVisibleHint()) this.setUserVisibleHint(true);
        }
        else {
            // Several groups: show the list of groups to choose from
            this.contentLayout.setVisibility(View.VISIBLE);
            // The spinner header does not apply to a list of groups.
            this.headerLayout.setVisibility(View.GONE);
            this.listView.setOnScrollListener(null);

            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
                    // A tap on a Group opens TorneoEstadisticasGrupo with its id, name,
                    // tournament, save flag and competition type. The extra first entry with id 0
                    // is passed the same way, with idg "0".
                    if (TournamentStatsFragment.this.listView.getAdapter().getItem(position) instanceof Group) {
                        final Group g = (Group) TournamentStatsFragment.this.listView.getAdapter().getItem(position);
                        if (g != null) {
                            final Bundle args = new Bundle();
                            args.putString("idg", "" + g.getId());
                            args.putString("titulo", g.getNombre());
                            args.putString("id_torneo", TournamentStatsFragment.this.tournamentId);
                            args.putBoolean("guarda_torneo", TournamentStatsFragment.this.saveTournament);
                            args.putInt("tipo_competicion", g.getTipoCompeticion());
                            final Intent intent = new Intent(TournamentStatsFragment.this.activity, TorneoEstadisticasGrupo.class);
                            intent.putExtras(args);
                            TournamentStatsFragment.this.startActivity(intent);
                        }
                    }
                }
            });
            final ArrayList groups = AppBellarel.getInstance().getGroups(Integer.parseInt(this.tournamentId));
            if (groups != null && groups.size() > 0) {
                // The groups are copied before the extra entry is inserted, so the returned list
                // itself is left unchanged.
                final ArrayList groupsToShow = new ArrayList(groups);
                // An extra entry with id 0 and a fixed label is placed at position 0, above the
                // real groups.
                final Group dummy = new Group();
                dummy.setId(0);
                dummy.setNombre(this.activity.getString(R.string.app_extra_first_level_option));
                groupsToShow.add(0, dummy);
                if (groupsToShow.size() > 0) {
                    this.listView.setVisibility(View.VISIBLE);
                    this.noDataLayout.setVisibility(View.GONE);
                    final GroupListAdapter adapter = new GroupListAdapter(this.activity, groupsToShow);
                    this.listView.setAdapter(adapter);
                }
                else {
                    this.noDataLayout.setVisibility(View.VISIBLE);
                    this.contentLayout.setVisibility(View.GONE);
                }
            }
            else {
                this.noDataLayout.setVisibility(View.VISIBLE);
                this.contentLayout.setVisibility(View.GONE);
            }
        }
        return this.rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can show its first page before onCreate and onCreateView have run; that page
        // loads from onCreateView instead.
        if (isVisibleToUser && !this.loaded && this.rootView != null && this.tournamentId != null && AppBellarel.getInstance().getGroupCount(Integer.parseInt(this.tournamentId)) == 1) {
            this.groupId = ((Group) AppBellarel.getInstance().getGroups(Integer.parseInt(this.tournamentId)).get(0)).getId();
            // Offline nothing is fetched and loaded stays false, so the load runs the next time
            // the page becomes visible while online.
            if (AppBellarel.getInstance().isOnline()) {
                new LoadStatsTask().start(new String[0]);
            }
        }
        // Any exception from analytics is caught and ignored, so it does not reach the fragment
        // lifecycle.
        try {
            // The screen is tracked only when it is visible, Prefs.enabled is false and an
            // activity is attached.
            if (isVisibleToUser && !Prefs.enabled && this.activity != null) {
                Analytics.startSession();
                Analytics.trackScreen("Tournament Statistics");
            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * The position argument is not used; LoadMoreTask takes its offset from items.size(). Each
     * call starts a new task.
     */
    public void loadMore(final int position) {
        new LoadMoreTask().start(new String[0]);
    }

    /**
     * Hides all the content, the spinner included, and shows the no-data layout; it is used when
     * there are no types or the device is offline.
     */
    public void showNoData() {
        this.contentLayout.setVisibility(View.GONE);
        this.noDataLayout.setVisibility(View.VISIBLE);
    }

}
