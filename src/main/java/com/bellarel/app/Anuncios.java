/*
 * Shows an advertisement's sections in a list after loading them once at creation. onCreate reads
 * both ids and the title from the intent extras, then starts LoadAdTask, which sends the ids to
 * the server off the main thread and parses the reply into sections. onPostExecute then hides the
 * loading view in every case and either sets a SectionAdapter or shows the empty view.
 */
package com.bellarel.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.model.EventDetail;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.timeline.SectionAdapter;

/**
 * An advertisement of a tournament (extras anuncio_id, titulo, torneo_id): its sections, each with
 * its text and advertisers to call or visit (SectionAdapter / ContactAdapter).
 */
public class Anuncios extends AppCompatActivity {

	private int anuncioId, torneoId;
	private ListView listView;
	private View loadingView, emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anuncios);
		Bundle extras = getIntent().getExtras();
		// getExtras() is null for an intent without extras, so the screen must be started with
		// them.
		anuncioId = extras.getInt("anuncio_id");
		torneoId = extras.getInt("torneo_id");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(extras.getString("titulo"));

		listView = (ListView) findViewById(R.id.anuncios_list);
		loadingView = findViewById(R.id.anuncios_loading);
		emptyView = findViewById(R.id.anuncios_empty);
		// The task takes no parameters and reads anuncioId and torneoId from the fields, so these
		// must be set before this call.
		new LoadAdTask().start(new String[0]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class LoadAdTask extends BackgroundTask<String, Void, ArrayList<EventDetail>> {
		private final ApiRequest request = new ApiRequest("torneo/anuncio");

		@Override
		protected ArrayList<EventDetail> doInBackground(String... params) {
			try {
				request.putInt("anuncio_id", anuncioId);
				request.putInt("torneo_id", torneoId);
				return ServiceParser.parseEventDetails(request.execute());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<EventDetail> sections) {
			loadingView.setVisibility(View.GONE);
			if (sections != null && sections.size() > 0) {
				listView.setAdapter(new SectionAdapter(Anuncios.this, sections, 0));
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}
}
