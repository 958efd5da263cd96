/*
 * Fetches the levels of one user, read from the id argument, and lists them in a vertical
 * RecyclerView, or an empty view when there are none. onCreateView finds the views and sets the
 * layout manager before starting LevelsLoadTask, whose hooks switch between the loading, list and
 * empty views.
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

import com.bellarel.app.R;

import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.timeline.LevelsAdapter;

import java.util.ArrayList;

public class UserLevelsFragment extends Fragment {

	private View rootView;
	/**
	 * Host activity taken in onCreate, kept as a Context and cast back to Activity for
	 * LevelsAdapter.
	 */
	private Context context;
	private RecyclerView recyclerView;
	private LinearLayout loadingView;
	private LinearLayout emptyView;
	private LevelsAdapter adapter;
	private int userId;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getActivity();
		
		// getArguments() must not be null; without id userId stays 0 and is still sent.
		Bundle args = getArguments();
		if(args.containsKey("id"))
			userId = args.getInt("id");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_user_levels, container,false);
		
		loadingView = (LinearLayout)rootView.findViewById(R.id.load);
		recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
		emptyView = (LinearLayout)rootView.findViewById(R.id.empty_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
		// Started after the views and layout manager are set, since the task's hooks use them.
		new LevelsLoadTask().start(new String[0]);
		
		return rootView;
	}
	
	private class LevelsLoadTask extends BackgroundTask 
	{
		private final ApiRequest request;

		private LevelsLoadTask()
		{
			this.request = new ApiRequest("usuarios/niveles");
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			
			try
			{
				request.putInt("user_id", userId);
				
				// Uses the same execute(5) variant as the team matches request, with user_id as
				// the only parameter.
				return ServiceParser.parseLevels(request.execute(5));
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
			recyclerView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onPostExecute(Object result)
		{
			loadingView.setVisibility(View.GONE);
			
			ArrayList list = (ArrayList)result;
			
			// A null result from a failed request or parse and an empty list both end in the empty
			// view.
			if(list != null && list.size() > 0)
			{
				recyclerView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				// The context stored in onCreate comes from getActivity() and is cast to Activity for the adapter.
				adapter = new LevelsAdapter((Activity)context, list);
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
