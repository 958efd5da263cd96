/*
 * Reads the group and tournament data from the extras, loads the group's rounds with
 * RoundsLoadTask and lists them in a SubtitleAdapter. A tap passes the round's id, name and url,
 * together with the group, tournament and type values, on to TorneoJornadaDetalle, so the next
 * screen gets the same save flag. The ids arrive as strings and are parsed to int for the request
 * and for the database, and the database is used only when saveTournament is set.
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
import app.model.Round;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.timeline.SubtitleAdapter;

/**
 * The rounds of one group (extra "idg"), as TournamentGroupsFragment shows them for a tournament
 * with a single group; a round opens TorneoJornadaDetalle. Saved tournaments ("guarda_torneo")
 * store the rounds and fall back to the stored ones when the request fails.
 */
public class TorneoCalendarioGrupo extends AppCompatActivity {

	/**
	 * Kept as strings from the extras; they must hold integers, since the task applies parseInt to
	 * them.
	 */
	private String groupId, tournamentId, tournamentName;
	private int groupType, competitionType;
	private boolean saveTournament;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detalle_jornada_calendario_layout);
		Bundle extras = getIntent().getExtras();
		groupId = extras.getString("idg");
		groupType = extras.getInt("tipo_grupo");
		competitionType = extras.getInt("tipo_competicion");
		saveTournament = extras.getBoolean("guarda_torneo");
		tournamentId = extras.getString("id_torneo");
		tournamentName = extras.getString("torneo_nombre");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(extras.getString("titulo"));
		listView = (ListView) findViewById(R.id.gruposListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter, which is only set when rounds loaded; with no
				// rounds the list is hidden, so no click can reach this.
				Round jornada = (Round) listView.getAdapter().getItem(position);
				Bundle bundle = new Bundle();
				bundle.putInt("idj", jornada.getJornadaId());
				bundle.putString("idg", groupId);
				// The "" + concatenations turn a null round name, tournament name or url into the
				// text "null" instead of passing null.
				bundle.putString("jornada_nombre", "" + jornada.getJornadasDesc());
				bundle.putString("torneo_nombre", "" + tournamentName);
				bundle.putString("url", "" + jornada.getUrl());
				bundle.putString("idt", tournamentId);
				bundle.putInt("tipo_grupo", groupType);
				bundle.putInt("tipo_competicion", competitionType);
				bundle.putBoolean("guarda_torneo", saveTournament);
				Intent intent = new Intent(TorneoCalendarioGrupo.this, TorneoJornadaDetalle.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		new RoundsLoadTask().start(new String[0]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class RoundsLoadTask extends BackgroundTask<String, Void, ArrayList<Round>> {
		private final ApiRequest request = new ApiRequest("torneo/jornadas_grupo");
		/**
		 * Obtained when the task is created, before doInBackground uses it.
		 */
		private final BellarelDatabase database = BellarelDatabase.getInstance(TorneoCalendarioGrupo.this);

		@Override
		protected void onPreExecute() {
			findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<Round> doInBackground(String... params) {
			ArrayList<Round> rounds = null;
			// A request or parse failure leaves rounds null, and that is what triggers the stored
			// fallback below.
			try {
				request.putInt("grupo_id", Integer.parseInt(groupId));
				rounds = ServiceParser.parseGroupRounds(request.execute(5));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When saving there are three outcomes: a non-empty reply is stored under tournament
			// and group; a failed request (null) is replaced by the stored rounds; an empty reply
			// is returned as it is, neither stored nor replaced. Example: with no connection and
			// saveTournament true, the rounds saved earlier for this group are returned.
			if (saveTournament && rounds != null && rounds.size() > 0)
				database.saveMatchdays(rounds, Integer.parseInt(tournamentId), Integer.parseInt(groupId));
			else if (saveTournament && rounds == null)
				rounds = database.getMatchdays(Integer.parseInt(tournamentId), Integer.parseInt(groupId));
			return rounds;
		}

		@Override
		protected void onPostExecute(ArrayList<Round> rounds) {
			findViewById(R.id.loadingLayout).setVisibility(View.GONE);
			// Null and empty both hide the list and show the empty layout.
			if (rounds != null && rounds.size() > 0) {
				listView.setAdapter(new SubtitleAdapter(TorneoCalendarioGrupo.this, rounds));
			} else {
				listView.setVisibility(View.GONE);
				findViewById(R.id.emptyLayoutGrupos).setVisibility(View.VISIBLE);
			}
		}
	}
}
