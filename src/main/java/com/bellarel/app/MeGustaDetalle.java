/*
 * Reads the model id, model type and tag type from the intent extras, then starts LoadLikesTask,
 * which posts them to usersetiquetas/usuarios and parses the reply into users. In onPostExecute
 * the task either fills the list with a FriendAdapter or shows the empty view. The three fields
 * are written in onCreate before the task starts and are only read after that, and the loading
 * view is hidden whatever the outcome.
 */
package com.bellarel.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.model.User;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.timeline.FriendAdapter;

/**
 * Who put a tag (etiqueta_tipo 1 = like) on a model (modelo_tipo 1 news, 2 match); a row opens
 * that user's profile.
 */
public class MeGustaDetalle extends AppCompatActivity {

	private int modeloId, modeloTipo, etiquetaTipo;
	private ListView listView;
	private View loadingView, emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_gusta);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.feed_title_likes));

		Bundle extras = getIntent().getExtras();
		// getExtras() is used without a null check, so the activity must be started with extras; a
		// missing key reads as 0 through Bundle.getInt.
		modeloId = extras.getInt("modelo_id");
		modeloTipo = extras.getInt("modelo_tipo");
		etiquetaTipo = extras.getInt("etiqueta_tipo");

		listView = (ListView) findViewById(R.id.likes_list);
		loadingView = findViewById(R.id.likes_loading);
		emptyView = findViewById(R.id.likes_empty);
		new LoadLikesTask().start(new String[0]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class LoadLikesTask extends BackgroundTask<String, Void, ArrayList<User>> {
		private final ApiRequest request = new ApiRequest("usersetiquetas/usuarios");

		@Override
		protected ArrayList<User> doInBackground(String... params) {
			// Any failure, from the request or from the parser, is printed and turned into null,
			// which onPostExecute treats the same as an empty list.
			try {
				request.putInt("modelo_id", modeloId);
				request.putInt("modelo_tipo", modeloTipo);
				request.putInt("etiqueta_tipo", etiquetaTipo);
				return ServiceParser.parseUsers(request.execute());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<User> users) {
			loadingView.setVisibility(View.GONE);
			// Null and an empty list both end in the empty view, and the list is then left without
			// an adapter.
			if (users != null && users.size() > 0) {
				listView.setAdapter(new FriendAdapter(MeGustaDetalle.this, users));
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}
}
