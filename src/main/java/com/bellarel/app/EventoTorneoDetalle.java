/*
 * Builds the event screen by setting the result up front and handing three fragments to
 * JugarPartidoTorneoDetalle.showTabs. The information and participants tabs share one argument
 * Bundle keyed "id_evento". The comments tab gets the event id as "muro_id" together with
 * "tipo_muro_id" 6.
 */
package com.bellarel.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.fragments.CommentsFragment;
import app.fragments.EventParticipantsFragment;
import app.fragments.JuegoFragment;

/**
 * A tournament event (extra "evento_id") in three tabs: information, participants and comments.
 * It always answers request 100 with the "creado"/"creadonuevo" extras PendingMatchesFragment reads.
 */
public class EventoTorneoDetalle extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_tabs);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		int eventId = intent.getIntExtra("evento_id", 0);
		// Set before anything else, so this result holds however the screen closes, the home
		// button included; "creadonuevo" mirrors the "nuevo" extra and is false when that extra is
		// absent.
		setResult(100, new Intent().putExtra("creado", true).putExtra("creadonuevo", intent.getBooleanExtra("nuevo", false)));

		// This one Bundle object is passed to both the information and the participants fragments.
		Bundle event = new Bundle();
		event.putInt("id_evento", eventId);
		Bundle wall = new Bundle();
		wall.putInt("muro_id", eventId);
		wall.putInt("tipo_muro_id", 6);
		// The fragment, argument and title arrays are matched by index and must have the same
		// length.
		JugarPartidoTorneoDetalle.showTabs(this, new Fragment[] { new JuegoFragment(), new EventParticipantsFragment(), new CommentsFragment() },
				new Bundle[] { event, event, wall },
				new int[] { R.string.match_tab_event, R.string.title_tabparticipantes, R.string.match_tab_comments });
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
