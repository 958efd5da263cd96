/*
 * Shows the groups of one tournament and opens a detail activity when an item is tapped. When the
 * tournament has exactly one group, it shows that group's rounds instead. onCreateView either
 * leaves for Splash, builds the group list from the AppBellarel cache, or sets up the single-group
 * round list. Single-group rounds come from the local database when the tournament is saved
 * (FetchMatchdaysTask), and from torneo/jornadas_grupo when the page is visible and the app is
 * online (FetchGroupRoundsTask). SaveMatchdaysTask then stores the fresh rounds, using the shared
 * groupId and matchdays fields.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.analytics.Analytics;
import app.database.BellarelDatabase;
import app.model.Group;
import app.model.Round;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.Prefs;
import app.tasks.BackgroundTask;
import app.timeline.GroupListAdapter;
import app.timeline.SubtitleAdapter;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.R;
import com.bellarel.app.Splash;
import com.bellarel.app.TorneoCalendarioGrupo;
import com.bellarel.app.TorneoJornadaDetalle;

import java.util.ArrayList;

public final class TournamentGroupsFragment extends Fragment {

	private ListView listView;
	private RelativeLayout contentLayout, emptyLayout;
	private LinearLayout loadingLayout;
	private View rootView;
	/**
	 * groupsLoaded turns true once showRounds has run, whether or not it succeeded, and stops
	 * setUserVisibleHint from fetching again. saveTournament comes from "guarda_torneo" and
	 * decides whether rounds are read from and written to the database.
	 */
	private boolean	groupsLoaded = false, saveTournament;
	/**
	 * Id of the only group, set only on the single-group path. The round fetch, the database read
	 * and the save all key on it.
	 */
	private int groupId;
	/**
	 * This instance's tournament, from its "id_torneo" argument. Null here sends the user back to
	 * Splash instead of building the list.
	 */
	private String tournamentId;
	private String tournamentName;
	private ArrayList matchdays;
	private FragmentActivity activity;
	private BellarelDatabase database;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		Bundle args = getArguments();
		if (args.containsKey("guarda_torneo")) {
			saveTournament = args.getBoolean("guarda_torneo");
		}
		if (args.containsKey("id_torneo")) {
			tournamentId = args.getString("id_torneo");
		}
		if (args.containsKey("torneo_nombre")) {
			tournamentName = args.getString("torneo_nombre");
		}
		database = BellarelDatabase.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.detalle_jornada_calendario_layout, container, false);
		contentLayout = (RelativeLayout) rootView.findViewById(R.id.detalleJornadaLayout);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingLayout);				
		listView = (ListView) rootView.findViewById(R.id.gruposListView);
		emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emptyLayoutGrupos);				
		
		if (tournamentId == null) {
			Intent intent = new Intent(activity, Splash.class);
			startActivity(intent);
			activity.finish();
		} else {			
			// A tournament with a single group lists that group's rounds directly
			if (AppBellarel.getInstance().getGroupCount(Integer.parseInt(tournamentId)) == 1) {
				// tournamentId must be a decimal integer string, because each Integer.parseInt on
				// it throws NumberFormatException otherwise.
				final Group group = (Group) AppBellarel.getInstance().getGroups(Integer.parseInt(tournamentId)).get(0);
				groupId = group.getId(); 
				
				OnItemClickListener jornadaClick = new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {						
						// Only Round items open the round detail; taps on items of any other type
						// do nothing.
						if (listView.getAdapter().getItem(position) instanceof Round) {
							Round jornada = (Round) listView.getAdapter().getItem(position);
									
							if (jornada != null) {
								Bundle bundle = new Bundle();							
								bundle.putInt("idj", jornada.getJornadaId());
								bundle.putString("idg", "" + jornada.getGrupoId());
								bundle.putString("jornada_nombre", ""
										+ jornada.getJornadasDesc());
								// Concatenating with "" turns any value into text, so a null
								// tournamentName arrives as the string "null".
								bundle.putString("torneo_nombre",
										"" + tournamentName);
								bundle.putString("url", "" + jornada.getUrl());						
								bundle.putString("idt", "" + tournamentId);
								bundle.putInt("tipo_grupo", group.getTipoGrupo());
								bundle.putInt("tipo_competicion", group.getTipoCompeticion());
								bundle.putBoolean("guarda_torneo", saveTournament);
								
								Intent intent = new Intent(activity,
										TorneoJornadaDetalle.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					}	
				};
				
				listView.setOnItemClickListener(jornadaClick);
								
				// A saved tournament shows its stored rounds at once. The network refresh is
				// started separately, from setUserVisibleHint.
				if (saveTournament) {
					new FetchMatchdaysTask().start(new Void[0]);
				}				
				// Re-sending the hint now that rootView is set lets setUserVisibleHint start the
				// round fetch for a page that is already visible.
				if (getUserVisibleHint()) setUserVisibleHint(true);
			} else {			
				OnItemClickListener groupClickListener = new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
						// Taps on anything but a Group are ignored. A Group opens
						// TorneoCalendarioGrupo with its id, types and title, plus the
						// tournament's id, name and save flag.
						if (listView.getAdapter().getItem(position) instanceof Group) {
							Group group = (Group) listView.getAdapter().getItem(position);
							if (group != null) {
								Bundle bundle = new Bundle();
								bundle.putString("idg", "" + group.getId());
								bundle.putInt("tipo_grupo", group.getTipoGrupo());
								bundle.putString("titulo", group.getNombre());
								bundle.putInt("tipo_competicion", group.getTipoCompeticion());
								bundle.putBoolean("guarda_torneo", saveTournament);
								bundle.putString("id_torneo", "" + tournamentId);
								bundle.putString("torneo_nombre", "" + tournamentName);
								Intent intent = new Intent(activity,
										TorneoCalendarioGrupo.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}						
					}
				};
				
				listView.setOnItemClickListener(groupClickListener);
				
				ArrayList grupos = AppBellarel.getInstance().getGroups(Integer.parseInt(tournamentId)); 
				// The multi-group list comes only from the AppBellarel cache, and no task runs on
				// this path. A null or empty list shows the empty layout.
				if (grupos != null && grupos.size() > 0) {					
					showList();
					GroupListAdapter groupAdapter = new GroupListAdapter(activity, grupos);					
					listView.setAdapter(groupAdapter);
				} else {
					showEmpty();
				}				
			}
		}
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A pager can show its first page before onCreate and onCreateView have run; that page
		// loads from onCreateView instead.
		if (isVisibleToUser && !groupsLoaded && rootView != null && tournamentId != null) {
			// Only single-group tournaments fetch rounds here, and only while online. When
			// offline, groupsLoaded stays false, so the page tries again the next time it becomes
			// visible.
			if (AppBellarel.getInstance().getGroupCount(Integer.parseInt(tournamentId)) == 1) {
				groupId = ((Group) AppBellarel.getInstance().getGroups(Integer.parseInt(tournamentId)).get(0)).getId();				
				if (AppBellarel.getInstance().isOnline()) {
					new FetchGroupRoundsTask().start(new String[0]);
				}				
			}
		}
		try {	
			// The screen is tracked each time the page becomes visible while Prefs.enabled is
			// false. Any exception from analytics is discarded here.
			if (isVisibleToUser && !Prefs.enabled && activity != null) {				
				Analytics.startSession();
				Analytics.trackScreen("Tournament Calendar");
			}			
		} catch (Exception e) { } 
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);		

	}	

	private class FetchGroupRoundsTask extends BackgroundTask {

		private final ApiRequest api = new ApiRequest("torneo/jornadas_grupo");

		protected ArrayList fetchRounds(String... args) {
			try {
				api.putInt("grupo_id", groupId);
				// Any network or parse error becomes null, and showRounds then shows the empty
				// layout, unless stored rounds are shown.
				return ServiceParser.parseGroupRounds(api.execute(5));	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}

		protected void showRounds(ArrayList rounds) {
			// The loading layout is hidden and the content shown whatever the result, undoing
			// onPreExecute.
			loadingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			groupsLoaded = true;
			
			// Fresh rounds replace the list. For a saved tournament they are also stored by
			// SaveMatchdaysTask, which reads the matchdays field set here.
			if (rounds != null && rounds.size() > 0) {
				matchdays = rounds;
				showList();
				SubtitleAdapter roundAdapter = new SubtitleAdapter(activity, rounds);
				listView.setAdapter(roundAdapter);
				if (saveTournament) {
					new SaveMatchdaysTask().start(new Void[0]);					
				}				
			} else if (rounds != null || !saveTournament) {
				// A failed refresh of a saved tournament keeps what the database showed.
				showEmpty();
			}
		}

		@Override
		protected void onPreExecute() {
			if (!saveTournament) {
				contentLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);				
			}			
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchRounds((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showRounds((ArrayList)result);
		}
	}

	private class FetchMatchdaysTask extends BackgroundTask {
		
		protected ArrayList fetchMatchdays(Void... args) {
			return database.getMatchdays(Integer.parseInt(tournamentId), groupId);
		}
		
		/**
		 * Both this task and FetchGroupRoundsTask set the list's adapter, so the list shows
		 * whichever result is applied last. A null or empty database result shows the empty
		 * layout.
		 */
		protected void showMatchdays(ArrayList matchdays) {
			if (matchdays != null && matchdays.size() > 0) {
				// The parameter shadows the field, so the outer instance is named here to keep the
				// loaded rounds for SaveMatchdaysTask.
				TournamentGroupsFragment.this.matchdays = matchdays;
				showList();
				SubtitleAdapter adapter = new SubtitleAdapter(activity, matchdays);
				listView.setAdapter(adapter);
			} else {
				showEmpty();
			}
		}

		@Override
		protected void onPreExecute() {
		}
		
		protected Object doInBackground(Object[] params) {
			return fetchMatchdays((Void[])params);
		}
		
		protected void onPostExecute(Object result) {
			showMatchdays((ArrayList)result);
		}
		
	}
	
	private class SaveMatchdaysTask extends BackgroundTask {
		
		/**
		 * The write is skipped when there is nothing to save. Rows are keyed by the tournament id
		 * and groupId.
		 */
		protected Void saveMatchdays(Void... args) {
			if (matchdays != null && matchdays.size() > 0) {
				database.saveMatchdays(matchdays, Integer.parseInt(tournamentId), groupId);				
			}
			return null;
		}
		
		protected Object doInBackground(Object[] params) {
			return saveMatchdays((Void[])params);
		}
		
	}
	
	/**
	 * showList and showEmpty toggle only the list and the empty layout; the loading and content
	 * layouts are left as they are.
	 */
	public void showList() {
		listView.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
	}
	
	public void showEmpty() {
		listView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
	}
	
}
