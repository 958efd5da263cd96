/*
 * Sends the player and tournament ids to torneo/jugador through PlayerLoadTask, then fills the
 * header, a one-line info string and a RecyclerView of the player's statistics. The empty view
 * stands both for a failed load and for a player without statistics; in the second case the header
 * is still filled.
 */
package com.bellarel.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.model.SquadMember;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.SportsHelper;
import app.tasks.BackgroundTask;
import app.timeline.InfoRecyclerAdapter;

/**
 * A player's tournament profile (extra "id" = player id, optional "id_torneo"): name, team,
 * tournament and the player's statistics (incidencias).
 */
public class PerfilJugador extends AppCompatActivity {

	private int playerId, tournamentId;
	private ImageView avatarView;
	private TextView nameView, infoView;
	private RecyclerView statsView;
	private View loadingView, emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfil_jugador);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.feed_title_player));

		Bundle extras = getIntent().getExtras();
		playerId = extras.getInt("id");
		// A missing id_torneo reads as 0 and is still sent as torneo_id.
		tournamentId = extras.getInt("id_torneo");
		avatarView = (ImageView) findViewById(R.id.player_avatar);
		nameView = (TextView) findViewById(R.id.player_name);
		infoView = (TextView) findViewById(R.id.player_info);
		loadingView = findViewById(R.id.player_loading);
		emptyView = findViewById(R.id.player_empty);
		statsView = (RecyclerView) findViewById(R.id.player_stats);
		// The layout manager is set up front, because a RecyclerView without one does not lay out
		// its rows once the adapter arrives.
		statsView.setLayoutManager(new LinearLayoutManager(this));
		new PlayerLoadTask().start(new String[0]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class PlayerLoadTask extends BackgroundTask<String, Void, SquadMember> {
		private final ApiRequest request = new ApiRequest("torneo/jugador");

		@Override
		protected SquadMember doInBackground(String... params) {
			try {
				request.putInt("jugador_id", playerId);
				request.putInt("torneo_id", tournamentId);
				return ServiceParser.parsePlayer(request.execute());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(SquadMember player) {
			loadingView.setVisibility(View.GONE);
			if (player == null) {
				emptyView.setVisibility(View.VISIBLE);
				return;
			}
			nameView.setText(player.getNombre());
			getSupportActionBar().setTitle(player.getNombre());
			// Info is built from up to three parts: the dorsal followed by ". ", then the team
			// name, then the tournament name after " · " when anything precedes it. Example:
			// dorsal 9, team A and tournament B give "9. A · B"; with no dorsal and no team, the
			// result is just "B".
			String info = SportsHelper.isNotEmpty(player.getDorsal()) ? player.getDorsal() + ". " : "";
			if (SportsHelper.isNotEmpty(player.getEquipoNombre())) info += player.getEquipoNombre();
			if (SportsHelper.isNotEmpty(player.getTorneoNombre())) info += (info.length() > 0 ? " · " : "") + player.getTorneoNombre();
			infoView.setText(info);
			if (SportsHelper.isNotEmpty(player.getAvatar()))
				Glide.with(avatarView).load(player.getAvatar()).into(avatarView);
			// Null or empty incidencias show the empty view beneath the header, which is already
			// filled.
			if (player.getIncidencias() != null && player.getIncidencias().size() > 0)
				statsView.setAdapter(new InfoRecyclerAdapter(player.getIncidencias()));
			else
				emptyView.setVisibility(View.VISIBLE);
		}
	}
}
