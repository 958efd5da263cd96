/*
 * Runs a search against the usuarios/buscador service and shows the matches in a ListView, with a
 * loading layout and an empty layout. onCreateView binds the views and picks the search text: the
 * host's current query when the host is a BuscadorActivity, otherwise an empty string. SearchTask
 * sends that text with a one-element buscables array and hands the parsed list to showResults.
 */
package app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.SportsHelper;
import app.tasks.BackgroundTask;
import app.timeline.SearchResultAdapter;

import com.bellarel.app.BuscadorActivity;
import com.bellarel.app.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class SearchAllFragment extends Fragment {

	private View rootView;
	private ListView resultsList;
	private LinearLayout loadingLayout, emptyLayout;
	private Activity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.search_tournaments_layout, container, false); 
		resultsList = (ListView) rootView.findViewById(R.id.torneosListView);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLayout);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingLayout);
		
		if (activity instanceof BuscadorActivity) {
			String lastSearchQuery = ((BuscadorActivity) activity).getQuery();
			if (SportsHelper.isNotEmpty(lastSearchQuery)) {
				new SearchTask().start(new String[]{lastSearchQuery});
			} else {
				// An empty query matches everything
				new SearchTask().start(new String[]{"%"});
			}
		} else {
			// Outside BuscadorActivity the text sent is "", not the "%" used above for an empty
			// query.
			new SearchTask().start(new String[]{""});
		}
		
		return rootView;
	}
		
	private class SearchTask extends BackgroundTask {

		private final ApiRequest api = new ApiRequest("usuarios/buscador");
				
		protected ArrayList search(String... args) {
			try {	
				api.putString("busqueda", args[0]);
				// The buscables array holds the single value 6. SearchQueryFragment sends 6 and 1
				// in an otherwise identical request.
				JSONArray buscables = new JSONArray();
				buscables.put(6);
				api.putArray("buscables", buscables);
				
				return ServiceParser.parseSearchResults(api.execute(5));								
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	
		protected void showResults(ArrayList tournaments) {		
			// A null result (any request or parse error) only hides the loading layout. The list
			// stays hidden as onPreExecute left it, and the empty layout keeps its current
			// visibility.
			loadingLayout.setVisibility(View.GONE);
			
			if (tournaments != null) {
				if (tournaments.size() > 0) {
					emptyLayout.setVisibility(View.GONE);
					resultsList.setVisibility(View.VISIBLE);
					
					SearchResultAdapter torneo = new SearchResultAdapter(activity, tournaments);
					
					resultsList.setAdapter(torneo);					
				} else {
					resultsList.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);				
				}
			}
		}
	
		protected void onPreExecute() {
			// Hiding the list here keeps earlier rows off screen while the request runs.
			loadingLayout.setVisibility(View.VISIBLE);
			resultsList.setVisibility(View.GONE);
		}
			
		protected Object doInBackground(Object[] params) {
			return search((String[])params);
		}
		
		protected void onPostExecute(Object result) {
			showResults((ArrayList)result);
		}
			
	}

}
