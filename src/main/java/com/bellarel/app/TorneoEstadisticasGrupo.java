/*
 * StatsLoadTask serves both the first page and every later page. Its result is a two-element list:
 * index 0 holds the players and index 1 the incidence types. The first load has no types yet, so
 * it sends no type. Its answer supplies the types, which fill the spinner once. Each later
 * first-page load sends the type selected in the spinner. The spinner listener, the scroll
 * listener and the tasks all share incidenceTypes, selectedIndex, items and adapter.
 */
package com.bellarel.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.database.BellarelDatabase;
import app.model.NamedItem;
import app.model.SquadMember;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.tasks.ScrollListener;
import app.timeline.DetailAdapter;

/**
 * Player statistics of one group (extra "idg", "0" for every group), as TournamentStatsFragment
 * shows them for a tournament with a single group: one incidence type at a time, chosen in the
 * spinner, 30 players a page; a player opens PerfilJugador.
 */
public class TorneoEstadisticasGrupo extends AppCompatActivity {

	private String groupId, tournamentId;
	private boolean saveTournament;
	/**
	 * This stays null until a first-page load returns at least one type. While it is null,
	 * requests carry no type and the spinner has no adapter.
	 */
	private ArrayList incidenceTypes;
	/**
	 * Holds the players now shown, and its size is the offset of the next page. A first-page load
	 * replaces it, and each later page appends to it.
	 */
	private ArrayList items = new ArrayList();
	/**
	 * Index into incidenceTypes and the spinner. It starts at 0, which matches the spinner's first
	 * position.
	 */
	private int selectedIndex;
	private DetailAdapter adapter;
	private ListView listView;
	private Spinner spinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_fragment_stats_tournament);
		Bundle extras = getIntent().getExtras();
		groupId = extras.getString("idg");
		tournamentId = extras.getString("id_torneo");
		saveTournament = extras.getBoolean("guarda_torneo");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(extras.getString("titulo"));
		listView = (ListView) findViewById(R.id.stats_list);
		spinner = (Spinner) findViewById(R.id.stats_spinner);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only SquadMember rows open a profile; taps on any other row are ignored.
				if (listView.getAdapter().getItem(position) instanceof SquadMember) {
					Intent intent = new Intent(TorneoEstadisticasGrupo.this, PerfilJugador.class);
					intent.putExtra("id", ((SquadMember) listView.getAdapter().getItem(position)).getJugadorId());
					startActivity(intent);
				}
			}
		});
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A callback for the position already shown is dropped, including the one for
				// position 0 when the adapter is first set, so it does not trigger a second load.
				if (position != selectedIndex) {
					selectedIndex = position;
					// A new type restarts at offset 0, and the first-page path then rebuilds both
					// the adapter and items.
					new StatsLoadTask(0).start(new String[0]);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		new StatsLoadTask(0).start(new String[0]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** One page of players from offset "desde", for the selected incidence type once types are known. */
	private class StatsLoadTask extends BackgroundTask<String, Void, ArrayList> {
		private final ApiRequest request = new ApiRequest("torneo/estadisticas");
		private final BellarelDatabase database = BellarelDatabase.getInstance(TorneoEstadisticasGrupo.this);
		private final int desde;

		StatsLoadTask(int desde) {
			this.desde = desde;
		}

		@Override
		protected void onPreExecute() {
			// Only the first page covers the screen with the loading view. Later pages load behind
			// the list.
			if (desde == 0) findViewById(R.id.layout_loading).setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList doInBackground(String... params) {
			// The ids are parsed outside the try, so both must be numeric strings.
			int tid = Integer.parseInt(tournamentId), gid = Integer.parseInt(groupId);
			ArrayList data = null;
			try {
				request.putString("torneo_id", tournamentId);
				request.putInt("grupo_id", gid);
				if (incidenceTypes != null)
					request.putString("tipo_incidencia_id", "" + ((NamedItem) incidenceTypes.get(selectedIndex)).getId());
				request.putInt("desde", desde);
				data = ServiceParser.parseTournamentStats(request.execute(), tid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Saving and the database fallback apply only to the initial load, which is the first
			// page before any types are known. Later type changes and later pages do neither. A
			// successful answer with no players is left unchanged.
			if (saveTournament && desde == 0 && incidenceTypes == null) {
				if (data != null && ((ArrayList) data.get(0)).size() > 0) {
					database.savePlayers((ArrayList) data.get(0), tid, gid);
					database.replaceIncidentTypes((ArrayList) data.get(1), tid);
				} else if (data == null) {
					// The fallback is rebuilt in the same [players, types] shape that
					// onPostExecute reads.
					data = new ArrayList();
					data.add(database.getPlayers(tid, gid));
					data.add(database.getIncidentTypes(tid));
				}
			}
			return data;
		}

		@Override
		protected void onPostExecute(ArrayList data) {
			findViewById(R.id.layout_loading).setVisibility(View.GONE);
			// Handles a later page. A null or empty page ends paging by removing the scroll
			// listener and hiding the placeholder. A short page that is not empty is still
			// appended and keeps the listener, so paging ends only at the next empty answer.
			if (desde > 0) {
				if (data == null || ((ArrayList) data.get(0)).size() == 0) {
					listView.setOnScrollListener(null);
					adapter.setHidePlaceholder(true);
					adapter.notifyDataSetChanged();
				} else {
					items.addAll((ArrayList) data.get(0));
					adapter.addItems((ArrayList) data.get(0));
				}
				return;
			}
			// Types are taken only once. Later answers never replace them.
			if (incidenceTypes == null && data != null && ((ArrayList) data.get(1)).size() > 0) {
				incidenceTypes = (ArrayList) data.get(1);
				ArrayList names = new ArrayList();
				for (Object type : incidenceTypes) names.add(((NamedItem) type).getNombre());
				ArrayAdapter spinnerAdapter = new ArrayAdapter(TorneoEstadisticasGrupo.this, R.layout.app_spinner_text_centered, names);
				spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(spinnerAdapter);
			}
			// With no types there is nothing to pick and no type id for the adapter, so the
			// no-data view replaces all the content.
			if (incidenceTypes == null) {
				findViewById(R.id.content_layout).setVisibility(View.GONE);
				findViewById(R.id.layout_no_data_stats).setVisibility(View.VISIBLE);
				return;
			}
			// A failed load with known types shows an empty list rather than the no-data view.
			items = data == null ? new ArrayList() : new ArrayList((ArrayList) data.get(0));
			listView.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
			findViewById(R.id.layout_empty_stats).setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
			// The adapter starts empty, is tied to the selected type's id, and is filled right
			// after.
			adapter = new DetailAdapter(TorneoEstadisticasGrupo.this, new ArrayList(), ((NamedItem) incidenceTypes.get(selectedIndex)).getId());
			listView.setAdapter(adapter);
			adapter.addItems(items);
			// A full page of 30 means more rows may exist. For example, after 30 rows the next
			// request starts at 30, and after a second full page at 60. Fewer than 30 rows means
			// this was the last page.
			if (items.size() >= 30) {
				listView.setOnScrollListener(new ScrollListener() {
					@Override
					public void onLoadMore(int page, int totalItemsCount) {
						// The offset is read when the scroll fires. Because each page is appended
						// to items, it always points past the rows already loaded.
						new StatsLoadTask(items.size()).start(new String[0]);
					}
				});
			} else {
				listView.setOnScrollListener(null);
				adapter.setHidePlaceholder(true);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
