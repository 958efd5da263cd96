/*
 * Fetches a tournament's record in the background and shows its information text. onCreate keeps
 * the id and starts InformationLoadTask, which posts "torneo_id" and parses the response into an
 * ApiResult. onPostExecute hides the loading view. Only when the text is present does it set the
 * action bar title to the tournament name and fill the text view; otherwise it shows the
 * no-results message.
 */
package com.bellarel.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.ApiResult;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.SportsHelper;
import app.tasks.BackgroundTask;

/**
 * The information text of a tournament (extra "id_torneo"), the "informacion" of torneos/torneo.
 */
public class InformacionDetalle extends AppCompatActivity {

	private String tournamentId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_informacion_detalle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.label_information));
		// Read as a String; an id stored as an int in the extras comes back null.
		tournamentId = getIntent().getExtras().getString("id_torneo");
		new InformationLoadTask().start(new String[0]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class InformationLoadTask extends BackgroundTask<String, Void, ApiResult> {
		private final ApiRequest request = new ApiRequest("torneos/torneo");

		@Override
		protected ApiResult doInBackground(String... params) {
			try {
				request.putString("torneo_id", tournamentId);
				return ServiceParser.parseResponse(request.execute(5));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			findViewById(R.id.info_loading).setVisibility(View.GONE);
			TextView text = (TextView) findViewById(R.id.info_text);
			// Three checks must all pass: a result exists (null after any exception), its status
			// is 0, and "informacion" is non-empty per SportsHelper.isNotEmpty; a nonzero status
			// falls to no results even when text is present.
			if (result != null && result.getStatus() == 0 && SportsHelper.isNotEmpty(result.getStringValue("informacion"))) {
				// The tournament name replaces the generic label set in onCreate only on this
				// success path.
				getSupportActionBar().setTitle(result.getStringValue("nombre"));
				text.setText(result.getStringValue("informacion"));
			} else {
				text.setText(R.string.msg_no_results);
			}
		}
	}
}
