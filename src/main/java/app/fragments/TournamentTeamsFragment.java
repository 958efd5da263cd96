/*
 * Lists a tournament's teams, or its groups when the tournament has more than one. onCreate reads
 * the tournament id and the save flag and opens the local database; onCreateView uses the group
 * data held by AppBellarel to wire item clicks and either shows the groups or, for a single group,
 * prepares team loading. With a single group, setUserVisibleHint fetches that group's teams from
 * "torneo/equipos_grupo" once the page is visible and online. With saving on, cached teams from
 * the database appear first, and a successful response is written back. A missing tournament id
 * sends the user to the Splash activity.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.PerfilJugador;
import com.bellarel.app.R;
import com.bellarel.app.Splash;
import com.bellarel.app.TorneoEquiposDetalle;
import com.bellarel.app.TorneoEquiposGrupo;

import app.database.BellarelDatabase;
import app.model.Group;
import app.model.Team;
import app.analytics.Analytics;
import app.sports.util.Prefs;
import app.timeline.GroupListAdapter;
import app.timeline.ImageTextAdapter;
import app.tasks.BackgroundTask;
import app.network.ApiRequest;
import app.parser.ServiceParser;

import java.util.ArrayList;

public final class TournamentTeamsFragment extends Fragment {

	/** This instance's tournament, from its "id_torneo" argument; null without one. */
	private String tournamentId;
	/**
	 * Local store read by CachedTeamsLoadTask and written by SaveGroupTeamsTask, keyed by
	 * tournament id and group id.
	 */
	private BellarelDatabase database; 
	/**
	 * Last team list shown; SaveGroupTeamsTask persists this field, so it is assigned before that
	 * task starts.
	 */
	private ArrayList teams;
	/**
	 * Id of the tournament's only group, set in onCreateView and again in setUserVisibleHint
	 * before any team task reads it.
	 */
	private int groupId;
	private Activity activity;
	private View rootView;
	private LinearLayout loadingLayout;
	private LinearLayout contentLayout;
	private ListView listView;
	private RelativeLayout emptyLayout;
	/**
	 * When true, teams are first read from the database and successful responses are saved; the
	 * flag is also passed on to group screens.
	 */
	private boolean saveTournament;
	private boolean teamsLoaded;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				activity = getActivity();
				
				// The arguments bundle is read without a null check, so the fragment needs one.
				Bundle args = getArguments();
				 if (args.containsKey("guarda_torneo"))
			        	saveTournament = args.getBoolean("guarda_torneo");
				 if (args.containsKey("id_torneo"))
					 tournamentId = args.getString("id_torneo");
				
				database = BellarelDatabase.getInstance(activity);
			}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.jornada_fragment_teams, container, false);
	
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.main_loading); 
		contentLayout = (LinearLayout) rootView.findViewById(R.id.main_contenido);
		listView = (ListView) rootView.findViewById(R.id.main_lista);
		emptyLayout = (RelativeLayout) rootView.findViewById(R.id.main_vacio);
		
		// Without a tournament id there is nothing to list, so the splash activity is started and
		// this activity is finished; rootView is still returned.
		if (tournamentId == null) {
			Intent intent = new Intent(activity, Splash.class);
			startActivity(intent);
			activity.finish();
		} else {
			// tournamentId must be a decimal integer string, since Integer.parseInt throws
			// otherwise; exactly one group means the list shows teams, not groups.
			if (AppBellarel.getInstance().getGroupCount(Integer.parseInt(tournamentId)) == 1) {
				listView.setOnScrollListener(null);
				final Group group = (Group) AppBellarel.getInstance().getGroups(Integer.parseInt(tournamentId)).get(0);
				// groupId must be set here, before CachedTeamsLoadTask starts, because that task
				// reads it to query the database.
				groupId = group.getId();
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView parent, View view, int position,
							long id) {
						// Competition type 2 opens the team detail with the team id as "ide" and
						// the tournament id as "idt"; type 1 opens the profile of the team's
						// captain; any other type does nothing.
						if (group.getTipoCompeticion() == 2)
							{
								if (listView.getAdapter().getItem(position) instanceof Team)
									{
										final Team e = (Team) listView.getAdapter().getItem(position);
										if (e != null)
										{
											Bundle bundle = new Bundle();
							     	     	bundle.putInt("ide", e.getId());   
							     	     	bundle.putString("idt", "" + TournamentTeamsFragment.this.tournamentId);
							     	     	Intent intent = new Intent(activity, TorneoEquiposDetalle.class);
							     		    intent.putExtras(bundle);
							     		    startActivity(intent);
										}
									}
							} else if (group.getTipoCompeticion() == 1) {
								if (listView.getAdapter().getItem(position) instanceof Team)
								{
									final Team e = (Team) listView.getAdapter().getItem(position);
									if (e != null)
									{
										Bundle bundle = new Bundle();
						     	     	bundle.putInt("id", e.getCapitan());   
						     	     	bundle.putInt("id_torneo", Integer.parseInt(tournamentId));
						     	     	Intent intent = new Intent(activity, PerfilJugador.class);
						     		    intent.putExtras(bundle);
						     		    startActivity(intent);
									}
								}
							}
							
					}
					});
				// With saving on, cached teams appear at once; the network refresh later replaces
				// them or, if it fails, leaves them in place.
				if (saveTournament) {
					new CachedTeamsLoadTask().start(new Void[0]);
				}
				// A pager may have reported visibility before the view existed, when
				// setUserVisibleHint skipped loading because rootView was null; calling it again
				// now starts that load.
				if (getUserVisibleHint()) setUserVisibleHint(true);
			} else {
				listView.setOnScrollListener(null);
				// Each group row opens the group screen, passing the group id as a string along
				// with the name, tournament id, save flag and competition type.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView parent, View view, int position,
							long id) {
						
								if (listView.getAdapter().getItem(position) instanceof Group)
									{
										final Group g = (Group) listView.getAdapter().getItem(position);
										if (g != null)
										{
											Bundle bundle = new Bundle();
											bundle.putString("idg", "" + g.getId());  
											bundle.putString("titulo", g.getNombre());  
											bundle.putString("id_torneo", tournamentId);
											bundle.putBoolean("guarda_torneo", saveTournament);
											bundle.putInt("tipo_competicion", g.getTipoCompeticion());
							     	     	Intent intent = new Intent(activity, TorneoEquiposGrupo.class);
							     		    intent.putExtras(bundle);
							     		    startActivity(intent);
										}
									}
					}
					});
				ArrayList groups = AppBellarel.getInstance().getGroups(Integer.parseInt(tournamentId));
				// Groups come straight from AppBellarel with no request; a null or empty list
				// shows the empty layout.
				if (groups!= null  && groups.size() > 0)
					{
						emptyLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						
						GroupListAdapter adapter = new GroupListAdapter(activity, groups);
						listView.setAdapter(adapter);
					} else {
						emptyLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
			}
		}
		
				
		return rootView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
					super.setUserVisibleHint(isVisibleToUser);
					
					// Teams load once, on first visibility; teamsLoaded, set after a response
					// arrives, blocks repeat requests. A pager can show its first page before
					// onCreate and onCreateView have run; that page loads from onCreateView instead.
					if (isVisibleToUser && !teamsLoaded && rootView != null && tournamentId != null)
					{
						// Only a single-group tournament fetches teams here. Offline, no request
						// starts, so teamsLoaded stays false and the next visibility tries again.
						if (AppBellarel.getInstance().getGroupCount(Integer.parseInt(tournamentId)) == 1) {
							groupId = ((Group) AppBellarel.getInstance().getGroups(Integer.parseInt(tournamentId)).get(0)).getId();
							if (AppBellarel.getInstance().isOnline())
								new GroupTeamsLoadTask().start(new String[0]);
						} 
					}
					
					//Analytics
					try
					{
						// Analytics runs only while Prefs.enabled is false and activity is set, on
						// each visibility; its exceptions are ignored.
						if (isVisibleToUser && !Prefs.enabled && activity != null) 
						{
							Analytics.startSession();
							Analytics.trackScreen("Tournament Teams");
						}
					} catch (Exception e) {}
				}
	
	@Override
		public void onActivityCreated(Bundle savedInstanceState) {
					super.onActivityCreated(savedInstanceState);
					
				}

	
	/**
	 * Fetches the single group's teams; onPreExecute shows the loading layout only when saving is
	 * off, so cached teams stay on screen during a refresh.
	 */
	private class GroupTeamsLoadTask extends BackgroundTask<String, Void, ArrayList> {
		private final ApiRequest request;

		private GroupTeamsLoadTask() {
			super();
			request = new ApiRequest("torneo/equipos_grupo");
		}

		protected ArrayList loadGroupTeams(String... params) {
			try {
				request.putInt("grupo_id", groupId);
				// The 5 passed here bounds how long the request may wait; a timeout becomes a null
				// result and the empty layout, unless cached teams are shown.
				String response = request.execute(5);
				return ServiceParser.parseTeams(response);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		protected void showGroupTeams(final ArrayList teamsResponse) {
				loadingLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				teamsLoaded = true;
				// A non-empty list replaces the adapter and, with saving on, is saved; an empty
				// list shows the empty layout; null shows it only when saving is off.
				if (teamsResponse != null && teamsResponse.size() > 0) {
					emptyLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					teams = teamsResponse;
					ImageTextAdapter adapter = new ImageTextAdapter(activity, teams);
					listView.setAdapter(adapter);
					if (saveTournament)
						{
							new SaveGroupTeamsTask().start(new Void[0]);
						}
				} else if (teamsResponse != null || !saveTournament) {
					// A failed refresh with saving on keeps what the cache showed.
					emptyLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}

		@Override
		protected ArrayList doInBackground(String... params) {
			return loadGroupTeams(params);
		}

		@Override
		protected void onPostExecute(final ArrayList result) {
			
			showGroupTeams(result);
		}

		@Override
		protected void onPreExecute() {
			if (!saveTournament)
				{
					contentLayout.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.VISIBLE);
				}
		}

	}
	
	/**
	 * Reads the cached teams for this tournament and groupId from the database; its empty
	 * onPreExecute leaves the current layouts unchanged.
	 */
	private class CachedTeamsLoadTask extends BackgroundTask<Void, Void, ArrayList> {
		 protected ArrayList loadCachedTeams(Void... params) {
		  return database.getTeams(Integer.parseInt(tournamentId), groupId);
		 }

		 protected void showCachedTeams(final ArrayList teamsResponse) {
				// A null or empty cache shows the empty layout, which a later non-empty network
				// response hides again.
				if (teamsResponse != null && teamsResponse.size() > 0) {
					emptyLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					teams = teamsResponse;
					ImageTextAdapter adapter = new ImageTextAdapter(activity, teams);
					listView.setAdapter(adapter);
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		 
		 @Override
		protected ArrayList doInBackground(Void... params) {
			return loadCachedTeams(params);
		}

		 @Override
		 protected void onPreExecute() {}

		 @Override
		 protected void onPostExecute(final ArrayList teams) {
		  showCachedTeams(teams);
		 }
		}
	
	/**
	 * Writes the teams field under the tournament and group ids; a null or empty list writes
	 * nothing.
	 */
	private class SaveGroupTeamsTask extends BackgroundTask<Void, Void, Void> {
		 protected Void saveGroupTeams(Void... params) {
		  if (teams != null && teams.size() > 0) {
		     database.saveTeams(teams, Integer.parseInt(tournamentId), groupId);
		  }
		  return null;
		 }

		@Override
		protected Void doInBackground(Void... params) {
			return saveGroupTeams(params);
		}

		}
	


	
}
