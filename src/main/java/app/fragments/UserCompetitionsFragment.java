/*
 * Loads one user's competitions from the perfil/competiciones service and shows them in a
 * RecyclerView through PlayerAdapter. onCreate takes the host activity and the "id" argument.
 * onCreateView binds the views and starts FetchCompetitionsTask, whose callbacks swap between the
 * loading layout, the list and the empty layout.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.timeline.PlayerAdapter;

import com.bellarel.app.R;

import java.util.ArrayList;

public class UserCompetitionsFragment extends Fragment {

	private RecyclerView recyclerView;
	/**
	 * Holds the adapter from the latest successful fetch and is replaced on each one.
	 */
	private PlayerAdapter adapter;
	private View rootView;
	/**
	 * The host activity, held as a Context. showCompetitions casts it back to Activity for
	 * PlayerAdapter.
	 */
	private Context context;
	/**
	 * Value of the "id" argument, or 0 when the key is absent; it is sent as usuario_id.
	 */
	private int userId;
	private LinearLayout loadingLayout, emptyLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		Bundle args = getArguments();
		if (args.containsKey("id")) {
			userId = args.getInt("id");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		rootView = inflater.inflate(R.layout.user_competitions_fragment, container, false);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingLayout);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.competicionesUsuario);
		emptyLayout	= (LinearLayout) rootView.findViewById(R.id.emptyCompetitionsLayout);
		recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
		new FetchCompetitionsTask().start(new String[0]);
		return rootView;
	}
	
	private class FetchCompetitionsTask extends BackgroundTask {
		
		private final ApiRequest api = new ApiRequest("perfil/competiciones");
		
		protected ArrayList fetchCompetitions(String... args) {
			try {
				api.putInt("usuario_id", userId);
				// Unlike the other fetches, this one uses execute() with no argument. Errors become
				// null and show the empty layout.
				return ServiceParser.parseTournaments(api.execute());				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void showCompetitions(ArrayList competitions) {
			// The loading layout is hidden first, and both branches set the list and the empty
			// layout. Every outcome, including a null error result, therefore ends with exactly
			// one of them visible.
			loadingLayout.setVisibility(View.GONE);
			
			if (competitions != null && competitions.size() > 0) {
				recyclerView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				adapter = new PlayerAdapter((Activity) context, competitions);
				recyclerView.setAdapter(adapter);
			} else {
				recyclerView.setVisibility(View.GONE);				
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}
		
		protected void onPreExecute() {
			// Hiding the list while loading keeps it from showing before any adapter is set.
			recyclerView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
		}
		
		protected Object doInBackground(Object[] params) {			
			return fetchCompetitions((String[])params);
		}
		
		protected void onPostExecute(Object result) {
			showCompetitions((ArrayList)result);
		}
		
	}

}
