/*
 * Shows a friend's statistics as a list. onCreate reads the user id from "id_amigo", and
 * onCreateView inflates the layout and starts LoadUserStatsTask. That task fetches
 * "usuarios/estadisticas" in the background, then either fills the RecyclerView or shows the empty
 * layout.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellarel.app.R;

import java.util.ArrayList;

import app.timeline.InfoRecyclerAdapter;
import app.parser.ServiceParser;
import app.network.ApiRequest;
import app.tasks.BackgroundTask;

public class UserStatsFragment extends Fragment {
    /**
     * Stays 0 when the arguments have no "id_amigo", and is still sent as user_id in that case.
     */
    private int userId;
    private View rootView;
    private LinearLayout loadingLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = this.getArguments();
        if (args.containsKey("id_amigo")) {
            this.userId = args.getInt("id_amigo");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.app_fragment_user_stats, container, false);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.bellarel_user_stats_recycler_view);
        this.loadingLayout = (LinearLayout) this.rootView.findViewById(R.id.layout_loading);
        this.emptyLayout = (LinearLayout) this.rootView.findViewById(R.id.layout_empty);
        // The layout manager is set before any adapter arrives, since RecyclerView needs one to
        // lay out its items.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.recyclerView.getContext()));
        // Loading starts each time the view is created, because every new view has its own empty
        // RecyclerView.
        new LoadUserStatsTask().start(new String[0]);
        return this.rootView;
    }

    private class LoadUserStatsTask extends BackgroundTask {
        private final ApiRequest request;

        public LoadUserStatsTask() {
            super();
            this.request = new ApiRequest("usuarios/estadisticas");
        }

        @Override
        protected void onPreExecute() {
            UserStatsFragment.this.loadingLayout.setVisibility(View.VISIBLE);
            UserStatsFragment.this.recyclerView.setVisibility(View.GONE);
        }

        /**
         * Sends only user_id and returns the parsed list, or null on any exception.
         */
        protected ArrayList fetchStats(final String... args) {
            try {
                this.request.putInt("user_id", UserStatsFragment.this.userId);
                // The argument 5 is passed to execute as given. The result is parsed with the silent
                // team-incidents parser.
                return ServiceParser.parseTeamIncidents(this.request.execute(5));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * A null or empty result shows the empty layout. Otherwise a new InfoRecyclerAdapter
         * holding the rows is set on the list.
         */
        protected void showStats(final ArrayList data) {
            UserStatsFragment.this.loadingLayout.setVisibility(View.GONE);
            if (data == null || data.size() <= 0) {
                UserStatsFragment.this.recyclerView.setVisibility(View.GONE);
                UserStatsFragment.this.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                UserStatsFragment.this.recyclerView.setVisibility(View.VISIBLE);
                UserStatsFragment.this.emptyLayout.setVisibility(View.GONE);
                final InfoRecyclerAdapter adapter = new InfoRecyclerAdapter(data);
                UserStatsFragment.this.recyclerView.setAdapter(adapter);
            }
        }

        @Override
        protected void onPostExecute(final Object result) {
            this.showStats((ArrayList)result);
        }

        @Override
        protected Object doInBackground(final Object[] params) {
            return this.fetchStats((String[])params);
        }
    }
}
