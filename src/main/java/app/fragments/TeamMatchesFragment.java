/*
 * Loads the latest matches of one team, read from id_equipo, and shows them in a vertical
 * RecyclerView, or an empty view when there are none. onCreateView starts MatchesLoadTask, which
 * shows the loading view while the request runs and then builds a MatchAdapter from the parsed
 * list.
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

import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.timeline.MatchAdapter;

import java.util.ArrayList;

public class TeamMatchesFragment extends Fragment {

	private int teamId;
	private Activity activity;
	
	private RecyclerView recyclerView;
	private LinearLayout loadingView;
	private LinearLayout emptyView;
	private View rootView;
	private MatchAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// getArguments() must not be null; without id_equipo teamId stays 0 and is still sent.
		Bundle args = getArguments();
		if(args.containsKey("id_equipo"))
			teamId = args.getInt("id_equipo");
		
		this.activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_team_matches, container,false);
		
		recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
		
		emptyView = (LinearLayout)rootView.findViewById(R.id.empty_view_matches);
		loadingView = (LinearLayout)rootView.findViewById(R.id.load);
		
		// Started only after the views are found, since onPreExecute and onPostExecute use
		// loadingView, recyclerView and emptyView.
		new MatchesLoadTask().start(new String[0]);
		
		return rootView;
	}
	
	private class MatchesLoadTask extends BackgroundTask 
	{
		private final ApiRequest request;

		private MatchesLoadTask()
		{
			// equipo_id is the only parameter this request gets.
			this.request = new ApiRequest("torneos/ultimos_partidos_equipo");
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			
			try
			{
				request.putInt("equipo_id", teamId);
				
				// execute(5) is used here, unlike the plain execute() of the comment requests.
				return ServiceParser.parseTeamMatches(request.execute(5));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			loadingView.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}
		
		@Override
		protected void onPostExecute(Object result)
		{
			loadingView.setVisibility(View.GONE);
			
			// The result is read as the parsed match list; a null result from a failed request or
			// parse and an empty list both end in the empty view.
			ArrayList list = (ArrayList)result;
			
			if(list != null && list.size() > 0)
			{
				recyclerView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				// Adapter takes the host activity fetched at callback time rather than the one
				// cached in onCreate.
				adapter = new MatchAdapter(getActivity(), list);
				recyclerView.setAdapter(adapter);
			}
			else
			{
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		
	}
}
