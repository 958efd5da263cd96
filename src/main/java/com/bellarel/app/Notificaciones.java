/*
 * Fetches the user's notices with LoadNoticesTask and lists them. refreshNotifications shows the
 * loading view, hides the empty view and starts a new task, and onCreate calls it for the first
 * load. The push flag only changes back navigation. The toolbar's up button goes through
 * onBackPressed, so both routes open Principal first when this activity is the root of its task.
 */
package com.bellarel.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.Notice;
import app.network.ApiRequest;
import app.tasks.BackgroundTask;
import app.timeline.NoticeListAdapter;

/**
 * The user's notices (usuarios/avisos) listed by NoticeListAdapter: a row opens what the notice is
 * about and marks it clicked, an invitation's banner accepts it. Opened from a push notification
 * (push), going back leads to Principal when nothing else is open.
 */
public class Notificaciones extends AppCompatActivity {

	private boolean push;
	private ListView listView;
	private View loadingView, emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificaciones);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.notices_title));

		push = getIntent().getBooleanExtra("push", false);
		listView = (ListView) findViewById(R.id.notices_list);
		loadingView = findViewById(R.id.notices_loading);
		emptyView = findViewById(R.id.notices_empty);
		refreshNotifications();
	}

	public void refreshNotifications() {
		loadingView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		new LoadNoticesTask().start(new String[0]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up is routed through onBackPressed instead of finish, so it gets the same push
			// handling.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// isTaskRoot is true when no other activity of the task lies below this one, as when a
		// notification opened it directly; Principal is started before the back press finishes
		// this activity.
		if (push && isTaskRoot())
			startActivity(new Intent(this, Principal.class));
		super.onBackPressed();
	}

	private class LoadNoticesTask extends BackgroundTask<String, Void, Notice[]> {
		private final ApiRequest request = new ApiRequest("usuarios/avisos");

		@Override
		protected Notice[] doInBackground(String... params) {
			try {
				JSONObject body = new JSONObject(request.execute(5));
				// Only status 0 counts as success; a missing status defaults to 1, so a reply
				// without a status gives no data and an empty array, not null.
				JSONArray data = body.optInt("status", 1) == 0 ? body.optJSONArray("data") : null;
				// A null data array gives a zero-length array, which shows the empty view; only an
				// exception returns null.
				Notice[] notices = new Notice[data == null ? 0 : data.length()];
				for (int i = 0; i < notices.length; i++)
					notices[i] = new Notice(data.getJSONObject(i));
				return notices;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Notice[] notices) {
			loadingView.setVisibility(View.GONE);
			// Passing null clears the adapter, so a failed refresh also removes the rows of an
			// earlier load.
			listView.setAdapter(notices != null ? new NoticeListAdapter(Notificaciones.this, notices) : null);
			if (notices == null || notices.length == 0)
				emptyView.setVisibility(View.VISIBLE);
		}
	}
}
