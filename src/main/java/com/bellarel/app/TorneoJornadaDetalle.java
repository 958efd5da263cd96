/*
 * Shows the games and events of one tournament matchday in a list and lets the user share a link
 * to it. onCreate reads the matchday and tournament details from the launching intent. When
 * guardaTorneo is set, it shows any games cached in BellarelDatabase, then starts LoadPartidosTask to
 * fetch the current list from the server. The task parses the response, refreshes the cache and
 * replaces the list; when the matchday holds a single item it opens that item's detail screen
 * instead and closes this one. Tapping a row opens the game or event detail screen according to
 * the item's type.
 */
package com.bellarel.app;

import app.database.BellarelDatabase;
import app.model.RoundGame;
import app.parser.ServiceParser;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;
import app.timeline.MixedItemAdapter;
import app.timeline.ShareAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.tasks.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;

import app.network.ApiRequest;

public class TorneoJornadaDetalle extends AppCompatActivity {

	/**
	 * Matchday id sent to the server as jornada_id and used as the cache key; stays 0 when the
	 * extra is absent.
	 */
	private int jornadaId;
	/**
	 * Tournament id kept as a string; it is parsed to an int only when games are cached, and is
	 * passed to analytics.
	 */
	private String torneoId;
	private ListView listView;
	private Context context;
	private Activity activity;
	private MixedItemAdapter adapter;
	private BellarelDatabase database;
	private String jornadaNombre, torneoNombre;
	private int tipoGrupo, tipoCompeticion;
	/**
	 * When true, the matchday list is read from and written to the local database.
	 */
	private boolean guardaTorneo;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.torneo_jornada_detalle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		context = this;
		activity = this;

		database = BellarelDatabase.getInstance(this);
		jornadaNombre = "";

		// Every extra is optional and keeps its default when missing; if the intent carries no
		// extras at all, the exception is swallowed and all fields keep their defaults.
		try {
			Bundle b = getIntent().getExtras();
			if (b.containsKey("idj")) {
				jornadaId = b.getInt("idj");
			}
			if (b.containsKey("idt")) {
				torneoId = b.getString("idt");
			}
			if (b.containsKey("jornada_nombre")) {
				jornadaNombre = b.getString("jornada_nombre");
			}
			if (b.containsKey("url")) {
				url = b.getString("url");
			}
			if (b.containsKey("torneo_nombre")) {
				torneoNombre = b.getString("torneo_nombre");
			}
			if (b.containsKey("tipo_grupo")) {
				tipoGrupo = b.getInt("tipo_grupo");
			}
			if (b.containsKey("tipo_competicion")) {
				tipoCompeticion = b.getInt("tipo_competicion");
			}
			if (b.containsKey("guarda_torneo")) {
				guardaTorneo = b.getBoolean("guarda_torneo");
			}
		} catch (Exception ex) {
		}

		listView = (ListView) findViewById(R.id.lista);

		// Shows cached games first so the list is filled before the network call returns; a null
		// or empty cache leaves the list without an adapter.
		if (guardaTorneo) {
			ArrayList games = database.getMatchdayGames(jornadaId);
			if (games != null && games.size() > 0) {
				adapter = new MixedItemAdapter(context, R.layout.array_adapter_row_mixed, new ArrayList(games), tipoGrupo, tipoCompeticion);
				listView.setAdapter(adapter);
			}
		}

		// Started after the cached adapter is set, so its result replaces the cached rows.
		new LoadPartidosTask().start(new String[0]);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows that are not RoundGame are ignored. Types 1 and 2 open the game screen
				// only when both team names are present, type 3 opens the event screen, and any
				// other type does nothing.
				if (listView.getAdapter().getItem(position) instanceof RoundGame) {
					RoundGame m = (RoundGame) listView.getAdapter().getItem(position);
					if ((m != null && m.getTipoCompeticion() == 2) || m.getTipoCompeticion() == 1) {
						if (m != null && SportsHelper.isNotEmpty(m.getCaptain1Name()) && SportsHelper.isNotEmpty(m.getCaptain2Name())) {
							Intent i = new Intent(context, JugarPartidoTorneoDetalle.class);
							Bundle b = new Bundle();
							b.putInt("partido_id", m.getJuegoId());
							b.putInt("tipo_competicion", tipoCompeticion);
							i.putExtras(b);
							startActivity(i);
						}
					} else if (m.getTipoCompeticion() == 3) {
						Intent i = new Intent(context, EventoTorneoDetalle.class);
						Bundle b = new Bundle();
						b.putInt("evento_id", m.getJuegoId());
						i.putExtras(b);
						startActivity(i);
					}
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.detalle, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;

		} else if (id == R.id.action_share) {
			// Looks up every activity that accepts plain-text ACTION_SEND and lists them in a
			// custom dialog instead of the system chooser.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			final List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(sendIntent, 0);
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.share_dialog);
			dialog.setCancelable(true);

			ListView lv = (ListView) dialog.findViewById(R.id.share_list);
			final ShareAdapter shareAdapter = new ShareAdapter(activity, R.layout.share_row, activities.toArray());
			lv.setAdapter(shareAdapter);
			lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ResolveInfo info = (ResolveInfo) shareAdapter.getItem(position);

					Prefs.logMethodCall("compartir","otro");

					// The message is the formatted matchday and tournament names, a newline, then
					// the url extra.
					String mensaje = getString(R.string.str_shared_matchday, 
						 jornadaNombre, 
						 torneoNombre) + "\n";
					mensaje += url;

					// Targets the chosen app's activity directly by package and class name.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setClassName(info.activityInfo.packageName,
							info.activityInfo.name);

					intent.putExtra(Intent.EXTRA_TEXT, mensaje);
					intent.setType("text/plain");
					startActivity(intent);
					dialog.dismiss();
				}
			});
			dialog.show();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}    

	private class LoadPartidosTask extends BackgroundTask {
		private final ApiRequest request = new ApiRequest("perfil/torneo/obtenerpartidosjornada");

		@Override
		protected void onPreExecute() {}

		/**
		 * Runs off the main thread through doInBackground; any exception while sending, parsing or
		 * saving is printed and yields null, which showPartidos treats as no data.
		 */
		protected ArrayList loadPartidos(String... params) {
			try {
				request.putInt("jornada_id", jornadaId);
				ArrayList games = ServiceParser.parseRoundGames(request.execute());

				// Caches only results with more than one item; a single-item matchday is
				// redirected in showPartidos and never stored.
				if (guardaTorneo && games != null && games.size() > 1) {
					database.saveMatchdayGames(games, jornadaId, Integer.parseInt(torneoId));
				}

				return games;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the main thread after loading. A null result only sets the title, a single item
		 * may redirect to its detail screen, and any other size rebuilds the adapter from a copy
		 * of the list.
		 */
		protected void showPartidos(ArrayList games) {
			if (games != null) {
				if (games.size() == 1) {
					int itemType = 0;
					RoundGame m = (RoundGame) games.get(0);
					itemType = m.getTipoCompeticion();

					// A single item whose type is not 1, 2 or 3 changes nothing, not even the
					// title.
					if (itemType == 2 || m.getTipoCompeticion() == 1) {
						if (m != null && SportsHelper.isNotEmpty(m.getCaptain1Name()) && SportsHelper.isNotEmpty(m.getCaptain2Name())) {
							Intent i = new Intent(activity, JugarPartidoTorneoDetalle.class);
							Bundle b = new Bundle();
							b.putInt("partido_id", m.getJuegoId());
							b.putInt("tipo_competicion", tipoCompeticion);

							// No animation plus finish() make the detail screen appear to replace
							// this one, so Back skips the matchday list.
							i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							i.putExtras(b);

							startActivity(i);
							overridePendingTransition(0, 0);
							finish();
						} else {
							getSupportActionBar().setTitle(jornadaNombre);

							adapter = new MixedItemAdapter(activity, R.layout.array_adapter_row_mixed, new ArrayList(games), tipoGrupo, tipoCompeticion);
							listView.setAdapter(adapter);
						}
					} else if (m.getTipoCompeticion() == 3) {
						Intent i = new Intent(activity, EventoTorneoDetalle.class);
						Bundle b = new Bundle();
						b.putInt("evento_id", m.getJuegoId());

						i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						i.putExtras(b);
						startActivity(i);
						overridePendingTransition(0, 0);
						finish();
					}
				} else {
					getSupportActionBar().setTitle(jornadaNombre);
					
					ArrayList lista = new ArrayList(games);

					adapter = new MixedItemAdapter(activity, R.layout.array_adapter_row_mixed, lista, tipoGrupo, tipoCompeticion);
					listView.setAdapter(adapter);
				}
			} else {
				getSupportActionBar().setTitle(jornadaNombre);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// The result is the list from loadPartidos, or null.
			showPartidos((ArrayList) result);
		}

		/* 
		 Runs on the background thread.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return loadPartidos((String[]) params);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports the screen each time the activity becomes visible, including on return from a
		// detail screen.
		Analytics.trackScreen(2, torneoId);
	}
}
