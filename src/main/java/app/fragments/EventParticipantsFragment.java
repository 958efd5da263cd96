/*
 * Lists the participants of one event, read from id_evento, in pages of 50, with a text search
 * over the same endpoint. ParticipantsLoadTask puts the first page into the shared adapter; a full
 * page installs a scroll listener whose loadMore starts ParticipantsPageTask, while a short or
 * empty page removes it and hides the placeholder row. Search shows an adapter built from its
 * results; the clear button installs a new empty adapter and reloads the first page. Tapping a row
 * with a non-zero player id opens that player's profile.
 */
package app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bellarel.app.PerfilJugador;
import com.bellarel.app.R;

import app.model.RankingEntry;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.DialogUtils;
import app.sports.util.SportsHelper;
import app.tasks.BackgroundTask;
import app.tasks.ScrollListener;
import app.timeline.ParticipantsAdapter;
import app.timeline.PlaceholderRowAdapter;

import java.util.ArrayList;

public class EventParticipantsFragment extends Fragment {

	private LinearLayout loadingView;
	
	private View rootView;
	private ListView listView;
	private LinearLayout listContainer;
	private LinearLayout noResultsView;
	private ParticipantsAdapter adapter;
	private int eventId;
	private Activity activity;

	private ImageView clearButton;
	private EditText searchInput;
	private RelativeLayout searchBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		// getArguments() must not be null; a missing id_evento leaves eventId at 0, the Bundle
		// default.
		eventId = args.getInt("id_evento");
		
		this.activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_participants_list, container,false);
		
		loadingView = (LinearLayout)rootView.findViewById(R.id.load);
		listContainer = (LinearLayout)rootView.findViewById(R.id.list_container);
		noResultsView = (LinearLayout)rootView.findViewById(R.id.no_results_view);
		listView = (ListView)rootView.findViewById(R.id.list);
		clearButton = (ImageView)rootView.findViewById(R.id.clean);
		searchBar = (RelativeLayout)rootView.findViewById(R.id.search_bar);
		searchInput = (EditText)rootView.findViewById(R.id.editSearch);
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearButton.setVisibility(View.GONE);
				searchInput.setText("");
				// Clearing puts a new, empty adapter on the list in place of any search results
				// and reloads the first page into it.
				adapter = new ParticipantsAdapter(activity, new ArrayList());
				listView.setAdapter(adapter);
				new ParticipantsLoadTask().start(new String[0]);
			}
		});
		
		searchInput.setOnKeyListener(new View.OnKeyListener()	{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				// Enter on key down, or an event whose action is 3, starts a search when the field
				// holds non-blank text. Both cases are consumed even when the field is blank;
				// other keys pass through.
				if((event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) 
						|| event.getAction() == 3)
				{
					if(searchInput.getText() != null && SportsHelper.isNotEmpty(searchInput.getText().toString()))
					{
						clearButton.setVisibility(View.VISIBLE);
						new ParticipantsSearchTask().start(new String[0]);
					}
					
					return true;
				}
				
				return false;
			}
		});
		
		// Field adapter that the load and page tasks append to.
		adapter = new ParticipantsAdapter(activity, new ArrayList());
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Items are cast to RankingEntry; a row with player id 0 does nothing when tapped.
				RankingEntry entry = (RankingEntry)listView.getAdapter().getItem(position);
				if(entry.getPlayerId() != 0)
				{
					Bundle args = new Bundle();
					args.putInt("id", entry.getPlayerId());
					
					Intent intent = new Intent(activity, PerfilJugador.class);
					intent.putExtras(args);
					startActivity(intent);
				}
			}
		});
		
		new ParticipantsLoadTask().start(new String[0]);
		
		searchInput.setOnKeyListener(new View.OnKeyListener()	{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				if((event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) 
						|| event.getAction() == 3)
				{
					if(searchInput.getText() != null && SportsHelper.isNotEmpty(searchInput.getText().toString()))
					{
						clearButton.setVisibility(View.VISIBLE);
						new ParticipantsSearchTask().start(new String[0]);
					}
					
					return true;
				}
				
				return false;
			}
		});
		
		return rootView;
	}
	
	private class ParticipantsLoadTask extends BackgroundTask
	{
		private final ApiRequest request;
		
		private ParticipantsLoadTask()
		{
			this.request = new ApiRequest("evento/participantes");
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			
			try
			{
				request.putInt("evento_id", eventId);
				// The first page asks for desde 0 to hasta 50.
				request.putInt("desde", 0);
				request.putInt("hasta", 50);
				
				return ServiceParser.parseParticipants(request.execute());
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
			listContainer.setVisibility(View.GONE);
		}
		
		@Override
		protected void onPostExecute(Object result)
		{			
			loadingView.setVisibility(View.GONE);
			
			ArrayList list = (ArrayList)result;
			
			// A null or empty first page shows the no-results view; listContainer stays hidden
			// from onPreExecute.
			if(list != null && list.size() > 0)
			{
				listContainer.setVisibility(View.VISIBLE);
				noResultsView.setVisibility(View.GONE);
				adapter.addItems(list);
				
				// A full page means there may be more participants to fetch on scroll
				if(list.size() == 50)
					listView.setOnScrollListener(new ScrollListener()	
					{
						@Override
						public void onLoadMore(int firstVisibleItem, int visibleItemCount) 
						{
							loadMore(firstVisibleItem);
						}
					});
				else
				{
					// A page shorter than 50, e.g. 30 rows, ends paging: the scroll listener is
					// removed and the placeholder row hidden.
					listView.setOnScrollListener(null);
					adapter.setHidePlaceholder(true);
				}
			}
			else
			{
				listContainer.setVisibility(View.GONE);
				noResultsView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Called by the scroll listener; each call starts a new page task.
	 */
	public void loadMore(int firsVisibleItem)
	{
		new ParticipantsPageTask().start(new String[0]);
	}
	
	private class ParticipantsPageTask extends BackgroundTask
	{
		private final ApiRequest request;
		
		private ParticipantsPageTask()
		{
			this.request = new ApiRequest("evento/participantes");
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			
			try
			{
				request.putInt("evento_id", eventId);
				// The range comes from the adapter's count when the request is built: with
				// getCount() at 51 it asks desde 50, hasta 100.
				request.putInt("desde", adapter.getCount() - 1);
				request.putInt("hasta", adapter.getCount() + 49);
				
				return ServiceParser.parseParticipants(request.execute());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onPreExecute()
		{}
		
		@Override
		protected void onPostExecute(Object result)
		{			
			ArrayList list = (ArrayList)result;
			
			// Any non-empty page is appended, even one shorter than 50; only a null or empty page
			// stops paging.
			if(list != null && list.size() > 0)
				adapter.addItems(list);
			else
			{
				listView.setOnScrollListener(null);
				adapter.setHidePlaceholder(true);
			}
		}
	}
	
	private class ParticipantsSearchTask extends BackgroundTask
	{
		/**
		 * Created in onPreExecute and cancelled in onPostExecute.
		 */
		Dialog progressDialog;
		private final ApiRequest request;
		
		private ParticipantsSearchTask()
		{
			this.request = new ApiRequest("evento/participantes");
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			
			try
			{
				request.putInt("evento_id", eventId);
				// The search text is read from the field when the request is built; no desde or
				// hasta is sent, unlike the load and page requests.
				request.putString("buscar", searchInput.getText().toString());
				
				return ServiceParser.parseParticipants(request.execute());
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
			progressDialog = DialogUtils.createProgressDialog(activity);
		}
		
		@Override
		protected void onPostExecute(Object result)
		{			
			progressDialog.cancel();
			
			ArrayList array = (ArrayList)result;
			
			// A null result leaves the current list in place and the keyboard open.
			if(array != null)
			{
				// This local adapter shadows the field, so the field keeps the adapter from before
				// the search while the results are shown.
				PlaceholderRowAdapter adapter = new ParticipantsAdapter(activity, array);
				listView.setAdapter(adapter);
				// Search results arrive in one request, so the placeholder row is hidden for them.
				adapter.setHidePlaceholder(true);
				
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(
					    Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			}
		}
	}
}
