/*
 * Shows one tournament's activity feed in a ListView, with paging and an optional local cache.
 * Without "id_torneo" it opens Splash and finishes the host activity. With "guarda_torneo" set,
 * TournamentLoadTask shows cached activities first and, when the app is online, starts
 * ActivitiesLoadTask. That task fetches the first page from "torneo/actividades", replaces the
 * adapter, and in cache mode starts ActivitiesSaveTask to store what is shown. A full first page
 * installs a scroll listener that calls loadMore, and MoreActivitiesLoadTask appends pages until
 * an empty or failed page removes the listener. Tapping an Event opens a detail screen chosen by
 * its type.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.EventoTorneoDetalle;
import com.bellarel.app.JugarPartidoTorneoDetalle;
import com.bellarel.app.MensajeDetalle;
import com.bellarel.app.R;
import com.bellarel.app.Splash;
import com.bellarel.app.VideoDetalleActivity;

import app.analytics.Analytics;
import app.database.BellarelDatabase;
import app.model.Event;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.Prefs;
import app.tasks.BackgroundTask;
import app.tasks.ScrollListener;
import app.timeline.ActivityFeedAdapter;

import java.util.ArrayList;

public final class TournamentFragment extends Fragment {
    /**
     * Set from "guarda_torneo" and false when absent. It selects cache mode: cached first, then
     * refresh and save.
     */
    private boolean guardaTorneo;
    /** This instance's tournament, from its "id_torneo" argument; null without one. */
    private String torneoId;
    private BellarelDatabase database;
    private FragmentActivity activity;
    private View rootView;
    private RelativeLayout emptyLayout;
    private ListView listView;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    /**
     * Replaced by ActivitiesLoadTask on every non-empty first page. Paging and saving use
     * whichever adapter is current.
     */
    private ActivityFeedAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        Bundle args = getArguments();
        if (args.containsKey("id_torneo"))
            torneoId = args.getString("id_torneo");
        if (args.containsKey("guarda_torneo"))
            guardaTorneo = args.getBoolean("guarda_torneo");

        database = BellarelDatabase.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_timeline, container, false);

        listView = (ListView) rootView.findViewById(R.id.listview);
        // An empty adapter is attached at once so the list always has one. In cache mode,
        // TournamentLoadTask adds the cached items to this adapter.
        adapter = new ActivityFeedAdapter(activity, new ArrayList(), 1);
        listView.setAdapter(adapter);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.empty_layout);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);

        // Without a tournament id the screen cannot load anything, so it goes to Splash and
        // finishes the host activity.
        if (torneoId == null) {
            startActivity(new Intent(activity, Splash.class));
            activity.finish();
        } else {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only Event rows react to taps; any other item in the adapter is ignored.
                    if (listView.getAdapter().getItem(position) instanceof Event) {
                        Event activity = (Event) listView.getAdapter().getItem(position);
                        // Events with id 0 open nothing.
                        if (activity.getId() != 0) {
                            Bundle args = new Bundle();
                            // For type 3, a competition type of 3 opens EventoTorneoDetalle and
                            // any other value opens JugarPartidoTorneoDetalle. Both receive the
                            // event's getJuegoId and sport id.
                            if (activity.getTipo() == 3) {
                                if (activity.getTipoCompeticion() != 3) {
                                    Intent intent = new Intent(view.getContext(), JugarPartidoTorneoDetalle.class);
                                    Bundle partidoInfo = new Bundle();
                                    partidoInfo.putBoolean("nuevo", false);
                                    partidoInfo.putInt("partido_id", activity.getJuegoId());
                                    partidoInfo.putInt("deporte_id", activity.getDeporteId());
                                    partidoInfo.putInt("tipo_competicion", activity.getTipoCompeticion());
                                    intent.putExtras(partidoInfo);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(view.getContext(), EventoTorneoDetalle.class);
                                    Bundle eventoInfo = new Bundle();
                                    eventoInfo.putBoolean("nuevo", false);
                                    eventoInfo.putInt("evento_id", activity.getJuegoId());
                                    eventoInfo.putInt("deporte_id", activity.getDeporteId());
                                    intent.putExtras(eventoInfo);
                                    startActivity(intent);
                                }
                            } else if (activity.getTipo() == 8 || activity.getTipo() == 14) {
                                Intent intent = new Intent(view.getContext(), MensajeDetalle.class);
                                args.putInt("noticia_id", activity.getId());
                                // Type 8 is passed on as "tipo_muro" 1, and type 14 as 13.
                                args.putInt("tipo_muro", activity.getTipo() == 8 ? 1 : 13);
                                intent.putExtras(args);
                                startActivity(intent);
                            } else if (activity.getTipo() == 15) {
                                Intent intent = new Intent(view.getContext(), VideoDetalleActivity.class);
                                args.putInt("noticia_id", activity.getId());
                                intent.putExtras(args);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
            // Cache mode starts with the database read, which then starts the network load itself.
            // Otherwise the network load starts directly.
            if (guardaTorneo)
                new TournamentLoadTask().start(new Void[0]);
            else
                new ActivitiesLoadTask().start(new String[]{torneoId});
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                // Analytics runs only when Prefs.enabled is false and the activity is known. Any
                // exception is swallowed so a visibility change never fails.
                if (!Prefs.enabled && activity != null) {
                    Analytics.startSession();
                    Analytics.trackScreen("Tournament Timeline");
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void loadMore(int lastItem) {
        // The offset is taken from the adapter's count inside MoreActivitiesLoadTask, not from the
        // lastItem argument.
        new MoreActivitiesLoadTask().start(new String[0]);
    }

    private class ActivitiesLoadTask extends BackgroundTask {
        private final ApiRequest endpoint = new ApiRequest("torneo/actividades");

        @Override
        protected void onPreExecute() {
            // In cache mode the cached items stay on screen during the refresh instead of a
            // loading view.
            if (!guardaTorneo) {
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }

        protected ArrayList loadInBackground(String... strings) {
            try {
                endpoint.putString("torneo", torneoId);
                // "desde" 0 requests the first page; later pages come from MoreActivitiesLoadTask.
                endpoint.putInt("desde", 0);
                endpoint.putInt("publicaciones", 1);

                // The tournament id must be numeric; a non-numeric id throws here, is caught, and
                // the result is null, which shows the empty layout unless the cache is shown.
                return ServiceParser.parseTournamentActivities(endpoint.execute(5), Integer.parseInt(torneoId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showActivities(ArrayList activities) {
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            if (activities != null && activities.size() > 0) {
                // A new adapter replaces the old one, so cached items and earlier pages are
                // dropped rather than merged with the fresh page.
                adapter = new ActivityFeedAdapter(activity, new ArrayList(), 1);
                listView.setAdapter(adapter);
                adapter.addItems(activities);
                showContent();
                // Starts only after addItems, so the save task reads the new adapter's items.
                if (guardaTorneo)
                    new ActivitiesSaveTask().start(new Void[0]);
                // a full page means more items may follow, so load them on scroll
                if (activities.size() == 10) {
                    listView.setOnScrollListener(new ScrollListener() {
                        @Override
                        public void onLoadMore(int firstVisibleItem, int totalItemCount) {
                            loadMore(firstVisibleItem);
                        }
                    });
                } else {
                    // Clearing the listener stops a listener left from an earlier full page.
                    // Hiding the placeholder marks the list as complete.
                    listView.setOnScrollListener(null);
                    adapter.setHidePlaceholder(true);
                }
            } else if (activities != null || !guardaTorneo) {
                // A failed refresh in cache mode keeps what the cache showed.
                showEmpty();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showActivities((ArrayList) result);
        }
    }

    private class MoreActivitiesLoadTask extends BackgroundTask {
        private final ApiRequest endpoint = new ApiRequest("torneo/actividades");

        @Override
        protected void onPreExecute() {
        }

        protected ArrayList loadInBackground(String... strings) {
            try {
                endpoint.putString("torneo", torneoId);
                // The offset is one less than the adapter's count; for example, a count of 11
                // sends "desde" 10.
                endpoint.putInt("desde", adapter.getCount() - 1);
                endpoint.putInt("publicaciones", 1);

                return ServiceParser.parseTournamentActivities(endpoint.execute(5), Integer.parseInt(torneoId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void appendActivities(ArrayList activities) {
            // A failed page and an empty page both end paging. Only a later first-page load with
            // 10 items installs a listener again.
            if (activities != null && activities.size() > 0) {
                adapter.addItems(activities);
            } else {
                listView.setOnScrollListener(null);
                adapter.setHidePlaceholder(true);
                // The list is notified so the row set is redrawn after the placeholder is hidden.
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            appendActivities((ArrayList) result);
        }
    }

    private class TournamentLoadTask extends BackgroundTask {
        @Override
        protected void onPreExecute() {
        }

        protected ArrayList loadInBackground(Void... params) {
            // Called from doInBackground. Unlike the network tasks, nothing here catches
            // exceptions, so a database error or a non-numeric id is not turned into null.
            return database.getTournamentActivities(Integer.parseInt(torneoId));
        }

        protected void showTournaments(ArrayList activities) {
            if (activities != null && activities.size() > 0) {
                // Adds to the empty adapter created in onCreateView; the network load may later
                // replace it.
                adapter.addItems(activities);
                showContent();
            } else
                showEmpty();

            // Starts with no params, since ActivitiesLoadTask reads torneoId from the fragment.
            // When offline, only the cached result stays.
            if (AppBellarel.getInstance().isOnline())
                new ActivitiesLoadTask().start(new String[0]);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showTournaments((ArrayList) result);
        }
    }

    /**
     * Only the list and the empty layout are toggled. The loading and content layouts are handled
     * by ActivitiesLoadTask.
     */
    public void showContent() {
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    public void showEmpty() {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private class ActivitiesSaveTask extends BackgroundTask {
        protected Void saveActivities(Void... params) {
            // Saves only when the adapter holds items, keyed by the numeric tournament id.
            // getItemsCopy is called once for the check and again for the save.
            if (adapter.getItemsCopy() != null && adapter.getCount() > 0) {
                database.saveTournamentActivities(adapter.getItemsCopy(), Integer.parseInt(torneoId));
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveActivities((Void[]) params);
        }
    }
}
