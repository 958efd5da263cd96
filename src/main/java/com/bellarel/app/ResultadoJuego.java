/*
 * Fills two captain rows from the extras and pre-loads both score fields with the current results.
 * On the send button, ResultTask posts both scores and the match id to juegos/resultado. A
 * progress dialog covers the request, and the server's message, or a generic error, is always
 * shown as a toast. Only status 0 sets RESULT_OK and closes the screen, so a failed send leaves it
 * open for another try.
 */
package com.bellarel.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import app.model.ApiResult;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.DialogUtils;
import app.sports.util.SportsHelper;
import app.tasks.BackgroundTask;

/**
 * Enters (or, when the other captain already did, confirms) the result of a friendly match. Extras
 * from JugarPartidoDetalle: id, id_deporte, id_estado, capitan_1/2_nombre, capitan_1/2_avatar,
 * resultado1, resultado2. It returns RESULT_OK without data: JugarPartidoDetalle reloads the match
 * for request 1000, and its place branch only reads results that carry data.
 */
public class ResultadoJuego extends AppCompatActivity implements View.OnClickListener {

	private int matchId;
	private EditText score1, score2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resultado_juego);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.match_result_title);
		Bundle b = getIntent().getExtras();
		matchId = b.getInt("id");
		((TextView) findViewById(R.id.resultado_label)).setText(SportsHelper.getSportSubtitle(this, b.getInt("id_deporte")));
		// Index i stands for captain i+1: the loop pairs names[i] and avatars[i] with the
		// capitan_1 and capitan_2 extras.
		int[] names = { R.id.resultado_name_1, R.id.resultado_name_2 }, avatars = { R.id.resultado_avatar_1, R.id.resultado_avatar_2 };
		for (int i = 0; i < 2; i++) {
			((TextView) findViewById(names[i])).setText(b.getString("capitan_" + (i + 1) + "_nombre"));
			String avatar = b.getString("capitan_" + (i + 1) + "_avatar");
			ImageView avatarView = (ImageView) findViewById(avatars[i]);
			if (SportsHelper.isNotEmpty(avatar))
				Glide.with(avatarView).load(avatar).into(avatarView);
		}
		score1 = (EditText) findViewById(R.id.resultado_score_1);
		score2 = (EditText) findViewById(R.id.resultado_score_2);
		// Missing resultado extras read as 0, so the fields then start at "0".
		score1.setText("" + b.getInt("resultado1"));
		score2.setText("" + b.getInt("resultado2"));
		findViewById(R.id.resultado_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both texts are read here on the click and passed as the task's two parameters, in
		// captain order.
		new ResultTask().start(score1.getText().toString(), score2.getText().toString());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class ResultTask extends BackgroundTask<String, Void, ApiResult> {
		private final ApiRequest request = new ApiRequest("juegos/resultado");
		private Dialog progress;

		@Override
		protected void onPreExecute() {
			// Created before the request so that onPostExecute can cancel it; onPostExecute relies
			// on this field being set.
			progress = DialogUtils.createProgressDialog(ResultadoJuego.this);
		}

		@Override
		protected ApiResult doInBackground(String... scores) {
			try {
				request.putInt("id", matchId);
				// Scores are trimmed and parsed as integers, so " 3 " sends 3; an empty or
				// non-numeric field throws NumberFormatException, which is caught and returns
				// null, and the user then sees the generic match error.
				request.putInt("resultado_1", Integer.parseInt(scores[0].trim()));
				request.putInt("resultado_2", Integer.parseInt(scores[1].trim()));
				return ServiceParser.parseResponse(request.execute());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			progress.cancel();
			Toast.makeText(ResultadoJuego.this, result != null ? result.getMessage() : getString(R.string.match_error), Toast.LENGTH_SHORT).show();
			// Only status 0 counts as success; any other status shows the server's message and
			// keeps the screen open.
			if (result != null && result.getStatus() == 0) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
