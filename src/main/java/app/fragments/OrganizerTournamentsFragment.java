/*
 * Loads one organizer's tournaments from the torneos/torneos_organizador service and lists them in
 * a RecyclerView. onCreate reads the organizer id from the arguments. onCreateView inflates the
 * layout, binds the views and starts FetchTournamentsTask, whose callbacks switch between the
 * loading, empty and content layouts. The task reads organizerId and the view fields through the
 * enclosing instance, so it must be started only after both have been set.
 */
package app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.timeline.TournamentListAdapter;

import com.bellarel.app.R;

import java.util.ArrayList;

public class OrganizerTournamentsFragment extends Fragment implements OnClickListener {

	private RecyclerView recyclerView;
	private View rootView;
	private LinearLayout emptyLayout, contentLayout, loadingLayout;
	private Activity activity;
	/**
	 * Value of the "organizador_id" argument. It stays 0 when the key is absent, and that 0 is
	 * then sent to the service.
	 */
	private int organizerId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		Bundle args = getArguments();
		if (args.containsKey("organizador_id")) {
			organizerId = args.getInt("organizador_id");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		rootView = inflater.inflate(R.layout.organizer_tournaments_fragment, container, false);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.espacioRecyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));		
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyTournamentsLayout);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.espacioLayout);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingLayout);
		new FetchTournamentsTask().start(new String[0]);
		return rootView;
	}

	private class FetchTournamentsTask extends BackgroundTask {
		
		/**
		 * Each task instance has its own ApiRequest, and a new task is created on every
		 * onCreateView, so each fetch builds a fresh request.
		 */
		private final ApiRequest api = new ApiRequest("torneos/torneos_organizador");
		
		/**
		 * Any exception from the request or the parsing is printed and turned into null, which
		 * showTournaments treats like an empty result.
		 */
		protected ArrayList fetchTournaments(String... args) {
			try {
				api.putInt("organizador_id", organizerId);
				return ServiceParser.parseTournaments(api.execute(5));				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void showTournaments(ArrayList tournaments) {
			// Null and empty both end with only the empty layout visible, so a failed request and
			// a zero-item reply look the same to the user.
			if (tournaments == null || tournaments.size() == 0) {
				recyclerView.setVisibility(View.GONE);												
				contentLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);				
				loadingLayout.setVisibility(View.GONE);			
			} else {
				contentLayout.setVisibility(View.VISIBLE);	
				emptyLayout.setVisibility(View.GONE);				
				TournamentListAdapter adapter = new TournamentListAdapter(activity, tournaments);
				recyclerView.setAdapter(adapter);				
				loadingLayout.setVisibility(View.GONE);
			}			
		}
		
		protected void onPreExecute() {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		
		protected Object doInBackground(Object[] params) {			
			return fetchTournaments((String[])params);
		}
		
		protected void onPostExecute(Object result) {
			showTournaments((ArrayList)result);
		}
		
	}

	@Override
	public void onClick(View v) {
		
	}

}
