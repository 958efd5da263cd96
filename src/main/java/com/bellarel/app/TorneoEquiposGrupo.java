/*
 * Loads the teams of a group in the background and shows them as a list that can be tapped.
 * onCreate copies the extras into fields, wires the click handler, and then starts one
 * TeamsLoadTask. The task shows the loading view, requests torneo/equipos_grupo and parses the
 * answer. For saved tournaments it also writes the teams to the database or reads them back.
 * Finally it either sets the list adapter or shows the empty view. The click handler and the task
 * share the id and type fields set in onCreate.
 */
package com.bellarel.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.database.BellarelDatabase;
import app.model.Team;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.timeline.ImageTextAdapter;

/**
 * The teams of one group (extra "idg"), as TournamentTeamsFragment shows them for a tournament with
 * a single group. A team opens TorneoEquiposDetalle when "tipo_competicion" is 2 and its captain's
 * PerfilJugador when it is 1. Saved tournaments store the teams and fall back to the stored ones.
 */
public class TorneoEquiposGrupo extends AppCompatActivity {

	/**
	 * Both ids stay strings and are parsed to int only where a request, the database or an extra
	 * needs a number, so they must be numeric text.
	 */
	private String groupId, tournamentId;
	private int competitionType;
	private boolean saveTournament;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jornada_fragment_teams);
		Bundle extras = getIntent().getExtras();
		groupId = extras.getString("idg");
		tournamentId = extras.getString("id_torneo");
		saveTournament = extras.getBoolean("guarda_torneo");
		// Reads as 0 when absent. That value matches neither branch of the click handler, so taps
		// then do nothing.
		competitionType = extras.getInt("tipo_competicion");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(extras.getString("titulo"));
		listView = (ListView) findViewById(R.id.main_lista);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are the Team objects from the loaded list, because the adapter is built
				// from that list.
				Team team = (Team) listView.getAdapter().getItem(position);
				Bundle bundle = new Bundle();
				Intent intent;
				if (competitionType == 2) {
					bundle.putInt("ide", team.getId());
					bundle.putString("idt", tournamentId);
					intent = new Intent(TorneoEquiposGrupo.this, TorneoEquiposDetalle.class);
				} else if (competitionType == 1) {
					// Here the profile opened is the captain's, and the tournament id goes out as
					// an int, unlike the string "idt" in the other branch.
					bundle.putInt("id", team.getCapitan());
					bundle.putInt("id_torneo", Integer.parseInt(tournamentId));
					intent = new Intent(TorneoEquiposGrupo.this, PerfilJugador.class);
				} else {
					// Any other competition type has no screen to open, so the tap is ignored.
					return;
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		new TeamsLoadTask().start(new String[0]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class TeamsLoadTask extends BackgroundTask<String, Void, ArrayList<Team>> {
		/**
		 * Each task builds its own request and loads once, so a reload needs a new task.
		 */
		private final ApiRequest request = new ApiRequest("torneo/equipos_grupo");
		private final BellarelDatabase database = BellarelDatabase.getInstance(TorneoEquiposGrupo.this);

		@Override
		protected void onPreExecute() {
			findViewById(R.id.main_loading).setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<Team> doInBackground(String... params) {
			ArrayList<Team> teams = null;
			try {
				request.putInt("grupo_id", Integer.parseInt(groupId));
				// Any failure, whether network, parsing or a non-numeric group id, leaves teams
				// null. The code below treats null as "no answer".
				teams = ServiceParser.parseTeams(request.execute(5));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A non-empty answer is saved under the tournament and group. An empty but successful
			// answer is neither saved nor replaced, so it shows as empty. Only a null result reads
			// the stored teams, and only when the tournament is saved.
			if (saveTournament && teams != null && teams.size() > 0)
				database.saveTeams(teams, Integer.parseInt(tournamentId), Integer.parseInt(groupId));
			else if (saveTournament && teams == null)
				teams = database.getTeams(Integer.parseInt(tournamentId), Integer.parseInt(groupId));
			return teams;
		}

		@Override
		protected void onPostExecute(ArrayList<Team> teams) {
			findViewById(R.id.main_loading).setVisibility(View.GONE);
			// If the result is null or empty, the content is hidden and the empty view shown, and
			// the list never gets an adapter.
			if (teams != null && teams.size() > 0) {
				listView.setAdapter(new ImageTextAdapter(TorneoEquiposGrupo.this, teams));
			} else {
				findViewById(R.id.main_contenido).setVisibility(View.GONE);
				findViewById(R.id.main_vacio).setVisibility(View.VISIBLE);
			}
		}
	}
}
