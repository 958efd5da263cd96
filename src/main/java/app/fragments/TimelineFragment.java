/*
 * Shows the user's activity feed in a pull-to-refresh list that starts from rows cached in
 * BellarelDatabase and is then replaced by a server load. onCreate registers a local broadcast
 * receiver. onCreateView inflates the layouts and sends row taps to detail screens by event type.
 * onActivityCreated chooses cached, guest or network content. LoadTimelineTask fetches the first
 * page, caches it and rebuilds the adapter; LoadMoreTask, started by the scroll listener, appends
 * further pages using items and offset as shared paging state. Each new adapter is also handed to
 * the receiver, and showList, showLoginPrompt and restoreCached choose which of the list, login
 * and empty layouts is visible.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.Analytics;
import app.network.ApiRequest;
import app.tasks.BackgroundTask;
import base.BaseFragment;
import app.tasks.ScrollListener;
import app.database.BellarelDatabase;
import app.model.Event;
import app.parser.ServiceParser;
import app.timeline.ActivityFeedAdapter;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.EventoTorneoDetalle;
import com.bellarel.app.JugarPartidoDetalle;
import com.bellarel.app.JugarPartidoTorneoDetalle;
import com.bellarel.app.MensajeDetalle;
import com.bellarel.app.PerfilAmigo;
import com.bellarel.app.R;
import com.bellarel.app.VideoDetalleActivity;
import com.bellarel.app.utiles.ActivityUpdateReceiver;

import java.util.ArrayList;
import java.util.Iterator;

public class TimelineFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private ListView listView;
    private View rootView;
    private ActivityFeedAdapter adapter;
    /**
     * Paging copy of the loaded feed: rebuilt on each full load and appended to by LoadMoreTask,
     * so its size feeds the next "desde" value.
     */
    private ArrayList items;
    /**
     * Read from the database once, in onActivityCreated, so restoreCached shows the cache as it
     * was at startup, not rows saved by later loads.
     */
    private ArrayList cachedItems;
    private RelativeLayout emptyLayout;
    private RelativeLayout loginLayout;
    private LinearLayout loadingLayout;
    private Activity hostActivity;
    private BellarelDatabase cache;
    /**
     * Created and registered in onCreate; every time the list adapter is replaced it is passed to
     * this receiver so both use the same adapter.
     */
    private ActivityUpdateReceiver receiver;
    /**
     * Count of loaded entries that the server does not page over; it is reset to zero and
     * recounted on each full load.
     */
    private int offset;

    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter exists before any branch below replaces it, so the guest-mode block can call
        // setHidePlaceholder even when no list was set.
        adapter = new ActivityFeedAdapter(hostActivity, new ArrayList(), 0);
        offset = 0;
        // rootView and listView come from onCreateView and receiver from onCreate, so this method
        // relies on the Fragment lifecycle having run those first.
        cache = BellarelDatabase.getInstance(rootView.getContext());
        cachedItems = cache.getActivities();
        // Cached rows are shown right away; an empty cache shows the login layout until a load or
        // the guest branch switches to the list.
        if (cachedItems.size() != 0) {
            adapter = new ActivityFeedAdapter(hostActivity, cachedItems, 0);
            listView.setAdapter(adapter);
            receiver.setAdapter(adapter);
            showList();
        } else {
            showLoginPrompt();
        }

        listView.setOnScrollListener(new ScrollListener() {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadMore(page);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh is enabled only while the first visible row's top edge is at or
                // below the list top. An empty list counts as top 0, so refresh stays enabled; a
                // first row at top -40 disables it, so the swipe gesture does not compete with
                // scrolling up.
                int topRowVerticalPosition = (view == null || view
                        .getChildCount() == 0) ? 0 : view.getChildAt(0)
                        .getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
                // The base ScrollListener still receives the event, since it is what calls
                // onLoadMore.
                super.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }

        });
        // Without a session no request is made, so the cached list or login prompt chosen above
        // stays on screen.
        if (AppBellarel.getInstance().hasSession()) {
            if (!AppBellarel.getInstance().isGuest()) {
                new LoadTimelineTask().start(new String[0]);
            } else {
                // Guests get a single local card of type 0 in place of a feed.
                Event eventoAd = new Event();
                eventoAd.setTipo(0);
                ArrayList lista = new ArrayList();
                lista.add(eventoAd);
                adapter = new ActivityFeedAdapter(hostActivity, lista, 0);
                listView.setAdapter(adapter);
                receiver.setAdapter(adapter);
                showList();
            }
        }
        // Guests cannot page or refresh, so the listener set above is removed and the placeholder
        // is hidden on whichever adapter is current.
        if (AppBellarel.getInstance().isGuest()) {
            refreshLayout.setEnabled(false);
            listView.setOnScrollListener(null);
            adapter.setHidePlaceholder(true);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_timeline, container,
                false);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading);
        listView = (ListView) rootView.findViewById(R.id.listViewMarcador);
        adapter = new ActivityFeedAdapter(hostActivity, new ArrayList(), 0);
        items = new ArrayList();
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emptyLayout);
        loginLayout = (RelativeLayout) rootView.findViewById(R.id.loginLayout);
        refreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_refresh_layout);
        // A colour resource id is passed where a colour value is expected, so the spinner
        // background gets that integer as its colour.
        refreshLayout.setProgressBackgroundColor(R.color.white);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.background_c,
                R.color.background_c, R.color.background_c, R.color.background_c);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                // Rows whose item is not an Event ignore the tap.
                if (listView.getAdapter().getItem(position) instanceof Event) {
                    Event item = (Event) listView.getAdapter().getItem(position);
                    Prefs.logMethodCall("idactividad", item.getId() + " tipo: " + item.getTipo());
                    // Analytics is sent only while Prefs.enabled is false; the same check guards
                    // every trackEvent call here.
                    if (!Prefs.enabled) {
                        Analytics.trackEvent("UX",
                                "timeline-click", "", position);
                        Analytics.trackEvent("UX",
                                "timeline-card", "", item.getTipo());
                    }
                    // Events with id 0 do nothing when tapped.
                    if (item.getId() != 0) {
                        if (item.getTipo() == 13 || item.getTipo() == 3) {
                            Intent i = null;
                            // A non-empty getStringMuro selects the tournament screens;
                            // tipoCompeticion 3 goes to EventoTorneoDetalle without the
                            // tipo_competicion extra, and any other value goes to
                            // JugarPartidoTorneoDetalle with it.
                            if (SportsHelper.isNotEmpty(item.getStringMuro())) {
                                if (item.getTipoCompeticion() != 3) {
                                    Bundle param = new Bundle();
                                    param.putInt("tipo_competicion", item.getTipoCompeticion());
                                    i = new Intent(view.getContext(),
                                            JugarPartidoTorneoDetalle.class);
                                    i.putExtras(param);
                                } else {
                                    // llamar al nuevo activity
                                    i = new Intent(view.getContext(),
                                            EventoTorneoDetalle.class);
                                }
                            } else {
                                i = new Intent(view.getContext(), JugarPartidoDetalle.class);
                            }

                            // Both bundles are merged into the same intent, and the event id is
                            // sent under both partido_id and evento_id so each target screen finds
                            // the key it reads.
                            Bundle param2 = new Bundle();
                            param2.putBoolean("nuevo", false);
                            param2.putInt("partido_id", item.getId());
                            param2.putInt("evento_id", item.getId());
                            param2.putInt("deporte_id", item.getDeporteId());
                            i.putExtras(param2);
                            startActivity(i);
                        } else {
                            Intent i = null;
                            Bundle param = new Bundle();
                            if (item.getTipo() == 5) {
                                i = new Intent(view.getContext(), PerfilAmigo.class);
                                // Opens the other captain's profile: with current user 7, capitan1
                                // 7 and capitan2 9, the id sent is 9; otherwise capitan1 is sent.
                                if (item.getCapitan1Id() == AppBellarel.getInstance().getCurrentUser().getUserId()) {
                                    param.putInt("id", item.getCapitan2Id());
                                } else {
                                    param.putInt("id", item.getCapitan1Id());
                                }
                                i.putExtras(param);
                                startActivity(i);
                            } else if (item.getTipo() == 8 || item.getTipo() == 14) {
                                i = new Intent(view.getContext(), MensajeDetalle.class);
                                param.putInt("noticia_id", item.getId());
                                // Type 8 is sent as tipo_muro 1 and type 14 as 13.
                                param.putInt("tipo_muro", (item.getTipo() == 8) ? 1 : 13);
                                i.putExtras(param);
                                startActivity(i);
                            } else if (item.getTipo() == 15) {
                                i = new Intent(view.getContext(), VideoDetalleActivity.class);
                                param.putInt("noticia_id", item.getId());
                                i.putExtras(param);
                                startActivity(i);
                            }
                        }
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored once, so later callbacks and the tasks use this activity even when getActivity
        // would return null.
        hostActivity = getActivity();
        IntentFilter actualizarActividad = new IntentFilter();
        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // reach the receiver; onDestroy unregisters it with the same activity.
        actualizarActividad
                .addAction("com.clupik.reventados.update_activity_broadcast");
        receiver = new ActivityUpdateReceiver();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(hostActivity).registerReceiver(receiver, actualizarActividad);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(
                receiver);

    }

    @Override
    public void onRefresh() {
        // Signed-in users reload the whole feed; guests never hit the network, and the spinner is
        // stopped at once.
        if (!AppBellarel.getInstance().isGuest()) {
            new LoadTimelineTask().start(new String[0]);
        } else {
            refreshLayout.setRefreshing(false);
            // When the highlight is off the guest sees the login prompt; otherwise the guest list
            // stays with its placeholder hidden.
            if (!AppBellarel.getInstance().isHighlightEnabled()) {
                showLoginPrompt();
            } else {
                adapter.setHidePlaceholder(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Any exception from the analytics calls is caught and dropped, so a failure there
            // does not break the visibility change.
            try {
                if (!Prefs.enabled) {
                    if (hostActivity != null) {
                        Analytics.startSession();
                        Analytics.trackScreen("Timeline");
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return so changes made while the fragment was hidden show up.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void loadMore(int page) {
        // Each call starts a new task; the page number is not sent, since the request offset comes
        // from items and offset.
        new LoadMoreTask().start(new String[0]);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Used when a full load fails. With cached rows it shows them with an offline toast; otherwise
     * only the empty layout is shown.
     */
    public void restoreCached() {
        if (cachedItems != null && cachedItems.size() > 0) {
            adapter = new ActivityFeedAdapter(hostActivity, cachedItems, 0);
            listView.setAdapter(adapter);
            receiver.setAdapter(adapter);
            showList();
            Toast.makeText(hostActivity, hostActivity.getString(R.string.offline_mode),
                    Toast.LENGTH_LONG).show();
        } else {
            refreshLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showList() {
        refreshLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    public void showLoginPrompt() {
        refreshLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Full first-page load: doInBackground runs fetchTimeline off the UI thread, and onPostExecute
     * hands the list to onTimelineLoaded.
     */
    private class LoadTimelineTask extends BackgroundTask {

        @Override
        protected void onPreExecute() {
            // The full-screen spinner appears only when the list has nothing to show, so a refresh
            // over existing rows uses just the swipe indicator.
            if (listView.getAdapter() == null
                    || listView.getAdapter().getCount() <= 0) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }

        protected ArrayList fetchTimeline(String... params) {
            ArrayList result = null;
            try {

                // Requests the first page from position 0; each task instance has its own
                // ApiRequest, so these parameters are not shared with LoadMoreTask.
                request.putString("amigos", "1");
                request.putInt("desde", 0);
                request.putInt("publicidad", 1);
                request.putInt("proximo_evento", 1);
                request.putInt("publicaciones", 1);
                result = ServiceParser.parseActivities(request.execute(5));

                // Any exception returns null, which onTimelineLoaded treats as offline and answers
                // with restoreCached.
                if (result != null) {
                    // While the highlight is enabled, a local type 0 card is put first. The
                    // counter is raised on every successful load and the highlight is turned off
                    // once it passes 5: a count going from 5 to 6 disables it, so the card appears
                    // on that load but not on the next.
                    if (AppBellarel.getInstance().isHighlightEnabled()) {
                        AppBellarel.getInstance().incrementHighlightCount();
                        Event eventoAd = new Event();
                        eventoAd.setTipo(0);
                        result.add(0, eventoAd);
                        if (AppBellarel.getInstance().getHighlightCount() > 5) {
                            AppBellarel.getInstance().setHighlightEnabled(false);
                        }
                    }
                    // The cache is overwritten only on a non-null result, and the saved array
                    // includes the local type 0 card when it was added.
                    cache.saveActivities((Event[]) result.toArray(new Event[result
                            .size()]));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return result;
        }

        protected void onTimelineLoaded(ArrayList result) {
            loadingLayout.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            if (result != null) {
                // An empty feed with no highlight card to show falls back to the login layout.
                if (result.size() == 0 && !AppBellarel.getInstance().isHighlightEnabled()) {
                    showLoginPrompt();
                } else {
                    try {
                        // When no host activity was captured, the list, items and offset are left
                        // as they were.
                        if (hostActivity != null) {
                            items = new ArrayList();
                            items.addAll(result);
                            // The adapter receives result itself while items is a separate copy;
                            // LoadMoreTask appends to both, keeping them the same length.
                            adapter = new ActivityFeedAdapter(hostActivity, result, 0);
                            listView.setAdapter(adapter);
                            receiver.setAdapter(adapter);

                            showList();
                            offset = 0;

                            // contar los elementos que no cuentan para la paginacion
                            Iterator iterator = items.iterator();

                            while (iterator.hasNext()) {
                                Event event = (Event) iterator.next();

                                // Types 12 and 13 and the highlight card (type 0, added on the device,
                                // not the server's) add to offset. The offset is rebuilt from
                                // zero on every full reload so it matches the fresh item list.
                                if (event.getTipo() == 12) {
                                    offset++;
                                    if (!Prefs.enabled) {
                                        Analytics.trackEvent("ad-timeline", "send", event.getTitulo()
                                                + "-" + event.getId(), 1);
                                    }

                                } else if (event.getTipo() == 13 || event.getTipo() == 0) {
                                    offset++;
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Ten or more rows means another page may exist, so a fresh paging listener is
                    // attached. With 7 rows paging is dropped, refresh is re-enabled and the
                    // loading placeholder is hidden.
                    if (result.size() >= 10) {
                        listView.setOnScrollListener(new ScrollListener() {

                            @Override
                            public void onLoadMore(int page, int totalItemsCount) {
                                loadMore(page);
                            }

                            @Override
                            public void onScroll(AbsListView view,
                                                 int firstVisibleItem, int visibleItemCount,
                                                 int totalItemCount) {
                                int topRowVerticalPosition = (view == null || view
                                        .getChildCount() == 0) ? 0 : view
                                        .getChildAt(0).getTop();
                                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
                                super.onScroll(view, firstVisibleItem,
                                        visibleItemCount, totalItemCount);
                            }

                        });
                    } else {
                        refreshLayout.setEnabled(true);
                        listView.setOnScrollListener(null);
                        adapter.setHidePlaceholder(true);
                    }
                }
            } else {
                // A null result means the request or parsing failed.
                restoreCached();
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchTimeline((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onTimelineLoaded((ArrayList) result);
        }

        private final ApiRequest request = new ApiRequest("actividades");
    }

    /**
     * Appends the next page. onPreExecute builds the request from the current items and offset,
     * doInBackground fetches, and onMoreLoaded appends on the UI thread.
     */
    private class LoadMoreTask extends BackgroundTask {

        @Override
        protected void onPreExecute() {

            // items.size() here is the number of rows loaded before this page is requested.
            if (!Prefs.enabled && items != null) {
                Analytics.trackEvent("UX",
                        "timeline-scroll", null, items.size());

            }
            request.putInt("amigos", 1);
            // Server paging skips entries of type 12 and 13 and the local type 0 card, so the next
            // "desde" is the loaded count minus those. Example: 25 loaded, 3 of type 12 and 2 of
            // type 13 gives desde 20.
            request.putInt("desde", items.size()- offset);
            request.putString("publicaciones", "1");
        }

        protected ArrayList fetchMore(String... params) {
            ArrayList result = null;
            try {
                // A failed request or parse returns null, which onMoreLoaded treats like an empty
                // page.
                result = ServiceParser.parseActivities(request.execute(5));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onMoreLoaded(ArrayList result) {
            // New rows go into both items and the adapter so the next "desde" counts them; offset
            // is not changed for appended rows.
            if (result != null && result.size() > 0) {
                items.addAll(result);
                adapter.addItems(result);

            } else {
                // An empty or failed page ends paging: the scroll listener is removed, refresh is
                // re-enabled and the placeholder is hidden.
                refreshLayout.setEnabled(true);
                listView.setOnScrollListener(null);
                adapter.setHidePlaceholder(true);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchMore((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onMoreLoaded((ArrayList) result);
        }

        private final ApiRequest request = new ApiRequest("actividades");
    }
}
