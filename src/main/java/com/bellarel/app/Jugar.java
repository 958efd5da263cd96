/*
 * Lists the current user's sports and creates a match in the one chosen. onCreate walks the user's
 * marks and fills sportIds and the display names in the same order, so a list position indexes
 * both. A tap starts CreateMatchTask with that sport id. The task shows a progress dialog, posts
 * "deporte_id" and parses the created match. On success it opens JugarPartidoDetalle and closes
 * this screen; on failure it closes the dialog and shows a toast, leaving the list for another
 * try.
 */
package com.bellarel.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.model.Match2;
import app.model.SportLevel;
import app.model.User;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.DialogUtils;
import app.sports.util.SportsHelper;
import app.tasks.BackgroundTask;

/**
 * Starts a new friendly match: the user picks one of the sports of their profile, the match is
 * created on the server (juegos/crear) and JugarPartidoDetalle opens it for editing with
 * nuevo=true, deporte_id and partido_id.
 */
public class Jugar extends AppCompatActivity implements AdapterView.OnItemClickListener {

	/**
	 * Parallel to the adapter's names: list position i corresponds to sportIds.get(i).
	 */
	private final ArrayList<Integer> sportIds = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_screen);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.match_new_title);
		ArrayList<String> names = new ArrayList<>();
		User user = AppBellarel.getInstance().getCurrentUser();
		// With no user or no marks both lists stay empty, and the list shows its empty view with
		// the no-sports text.
		if (user != null && user.getMarks() != null) {
			for (Object mark : user.getMarks()) {
				// Every mark is cast to SportLevel, so getMarks() must hold only SportLevel
				// entries.
				int sportId = ((SportLevel) mark).getSportId();
				sportIds.add(sportId);
				names.add(SportsHelper.getLocalizedSportName(this, sportId));
			}
		}
		ListView list = (ListView) findViewById(R.id.screen_list);
		TextView empty = (TextView) findViewById(R.id.screen_empty);
		empty.setText(R.string.match_no_sports);
		list.setEmptyView(empty);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A new task is built for each tap, carrying the tapped sport id; the task never reads its
		// params.
		new CreateMatchTask(sportIds.get(position)).start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class CreateMatchTask extends BackgroundTask<String, Void, Match2> {
		private final ApiRequest request = new ApiRequest("juegos/crear");
		private final int sportId;
		/**
		 * Created in onPreExecute and cancelled in onPostExecute, so it is set only between those
		 * two calls.
		 */
		private Dialog progress;

		CreateMatchTask(int sportId) {
			this.sportId = sportId;
		}

		@Override
		protected void onPreExecute() {
			progress = DialogUtils.createProgressDialog(Jugar.this);
		}

		@Override
		protected Match2 doInBackground(String... params) {
			try {
				request.putInt("deporte_id", sportId);
				return ServiceParser.parseGameWithTeams(request.execute());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Match2 match) {
			// The dialog is closed first, on both the failure and the success path.
			progress.cancel();
			if (match == null) {
				Toast.makeText(Jugar.this, R.string.match_error, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(Jugar.this, JugarPartidoDetalle.class);
			intent.putExtra("nuevo", true);
			intent.putExtra("deporte_id", sportId);
			// The match id comes from the server's response, while the sport id is the one tapped,
			// not read back from the match.
			intent.putExtra("partido_id", match.getMatchId());
			startActivity(intent);
			// Finishing removes the picker, so going back from the match screen does not return
			// here.
			finish();
		}
	}
}
