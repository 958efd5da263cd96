/*
 * Shows one team's upcoming matches. onCreate reads the team id from the arguments, and each
 * onCreateView starts a LoadUpcomingTask. That task shows a spinner, queries
 * torneos/proximos_partidos_equipo with equipo_id, and fills the RecyclerView with a MatchAdapter
 * or shows the empty layout.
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

import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.timeline.MatchAdapter;

public class UpcomingTeamMatchesFragment extends Fragment {


    private View rootView;
    private RecyclerView recyclerView;
    private MatchAdapter adapter;
    private LinearLayout emptyLayout;
    private LinearLayout loadingLayout;
    /**
     * Stays 0 when the arguments lack "id_equipo", and the request is then sent with equipo_id 0.
     */
    private int teamId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments bundle must be set, since it is read without a null check.
        if(args.containsKey("id_equipo")){
            teamId = args.getInt("id_equipo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_upcoming_team_matches, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        emptyLayout = rootView.findViewById(R.id.emptyLayout);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        // A new task runs every time the view is created, so recreating the view fetches again
        // instead of reusing the earlier adapter.
        new LoadUpcomingTask().start(new String[0]);
        return rootView;
    }


    private class LoadUpcomingTask extends BackgroundTask {
        private final ApiRequest apiRequest;

        private LoadUpcomingTask() {
            apiRequest = new ApiRequest("torneos/proximos_partidos_equipo");
        }

        /**
         * Any exception gives null, which showUpcomingMatches treats the same as an empty list.
         */
        protected ArrayList loadUpcomingMatches(String... params) {
            ArrayList matches = null;
            try {
                apiRequest.putInt("equipo_id", teamId);
                String response = apiRequest.execute(5);
                matches = ServiceParser.parseTeamMatches(response);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return matches;
        }

        protected void showUpcomingMatches(ArrayList matches) {
            // The spinner is hidden in every case. A failure and an empty list both end on the
            // empty layout.
            loadingLayout.setVisibility(View.GONE);
            if (matches != null && matches.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                adapter = new MatchAdapter(getActivity(), matches);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadUpcomingMatches((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showUpcomingMatches((ArrayList) result);
        }

        @Override
        protected void onPreExecute() {
            loadingLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

}
