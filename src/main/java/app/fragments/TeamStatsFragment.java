/*
 * Shows one team's statistics. onCreate reads the team id, and onCreateView binds the views, gives
 * the RecyclerView a vertical LinearLayoutManager and starts StatsLoadTask. The task calls the
 * "torneo/estadisticas/equipo" service and parses the reply into team incidents. It then either
 * fills an InfoRecyclerAdapter or shows the empty layout.
 */
package app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellarel.app.R;

import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.timeline.InfoRecyclerAdapter;
import app.network.ApiRequest;

import java.util.ArrayList;

public class TeamStatsFragment extends Fragment  {
	
	private int teamId;
	private View rootView;
	private LinearLayout loadingLayout;
	private RecyclerView recyclerView;
	private LinearLayout emptyLayout;
	private Activity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				
				// Without an "id_equipo" argument teamId stays 0, and the request is sent with
				// equipo_id 0.
				Bundle args = getArguments();
				if (args.containsKey("id_equipo"))
					teamId = args.getInt("id_equipo");
				
				activity = getActivity();
			}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState ) {
		rootView = inflater.inflate(R.layout.stats, container, false);
		
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.main_loading); 
		recyclerView = (RecyclerView) rootView.findViewById(R.id.statsList);
		// A RecyclerView draws nothing without a layout manager, so this is set before the task
		// delivers an adapter.
		recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.lyNoStats);
		
		new StatsLoadTask().start(new String[0]);
		
		return rootView;
	}
	
	
	private class StatsLoadTask extends BackgroundTask<String, Void, ArrayList> {
		private final ApiRequest request;

		private StatsLoadTask() {
			super();
			request = new ApiRequest("torneo/estadisticas/equipo");
		}

		/**
		 * Any request or parse failure prints the stack trace and returns null, which showStats
		 * treats like an empty list.
		 */
		protected ArrayList loadStats(String... params) {
			try {
				request.putInt("equipo_id", teamId);
				String response = request.execute();
				return ServiceParser.parseTeamIncidents(response);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		protected void showStats(final ArrayList stats) {
			
				loadingLayout.setVisibility(View.GONE);
				
				// Null and empty results both hide the list and show the empty layout; the loading
				// layout is hidden either way.
				if (stats != null && stats.size() > 0) {
					recyclerView.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					
					final InfoRecyclerAdapter adapter = new InfoRecyclerAdapter(stats);
					recyclerView.setAdapter(adapter);
				} else {
					recyclerView.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}
				
			}

		@Override
		protected ArrayList doInBackground(String... params) {
			return loadStats(params);
		}

		@Override
		protected void onPostExecute(final ArrayList result) {
			
			showStats(result);
		}

		@Override
		protected void onPreExecute() {

			
			// The list stays hidden while loading, so showStats alone decides whether the list or
			// the empty layout appears.
			loadingLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}

	}
	
}
