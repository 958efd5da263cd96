/*
 * Loads a tournament's files in the background and lists them. onCreate keeps the id from the
 * extras and starts FilesLoadTask. onPreExecute shows the loading view, and doInBackground sends
 * the id as "torneo_id" and parses the response into MediaFile entries. onPostExecute hides the
 * loading view and either binds an ImageListAdapter or swaps the content for the empty view. The
 * screen reuses the jornada_fragment_teams layout and looks up its main_* views each time they are
 * needed.
 */
package com.bellarel.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.model.MediaFile;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.timeline.ImageListAdapter;

/**
 * The files of a tournament (extra "id_torneo", torneo/ficheros); a row downloads its file after a
 * confirmation (ImageListAdapter).
 */
public class FicherosDetalle extends AppCompatActivity {

	private String tournamentId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jornada_fragment_teams);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.title_files));
		// The id is read as a String, so a caller that stored it as an int gets null here.
		tournamentId = getIntent().getExtras().getString("id_torneo");
		new FilesLoadTask().start(new String[0]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class FilesLoadTask extends BackgroundTask<String, Void, ArrayList<MediaFile>> {
		private final ApiRequest request = new ApiRequest("torneo/ficheros");

		@Override
		protected void onPreExecute() {
			findViewById(R.id.main_loading).setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<MediaFile> doInBackground(String... params) {
			try {
				request.putString("torneo_id", tournamentId);
				return ServiceParser.parseFiles(request.execute());
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception in the request or in parsing returns null, which onPostExecute
				// handles like an empty list.
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<MediaFile> files) {
			findViewById(R.id.main_loading).setVisibility(View.GONE);
			// Both null and an empty list hide the content and show the empty view.
			if (files != null && files.size() > 0) {
				((ListView) findViewById(R.id.main_lista)).setAdapter(new ImageListAdapter(FicherosDetalle.this, files));
			} else {
				findViewById(R.id.main_contenido).setVisibility(View.GONE);
				findViewById(R.id.main_vacio).setVisibility(View.VISIBLE);
			}
		}
	}
}
