/*
 * Disables the send button, posts the text through SendTask and re-enables the button when the
 * reply arrives, so that button starts only one send at a time. A reply shows its message, and
 * success also closes the screen. A failure or an exception keeps the typed text for another
 * attempt.
 */
package com.bellarel.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.model.ApiResult;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;

/**
 * Sends the user's suggestion (usuarios/sugerencia {mensaje}) and shows the server's answer.
 */
public class Sugerencias extends AppCompatActivity implements View.OnClickListener {

	private EditText messageText;
	private View sendButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sugerencias);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.suggestions_title));

		messageText = (EditText) findViewById(R.id.sugerencia_text);
		sendButton = findViewById(R.id.sugerencia_send);
		sendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		sendButton.setEnabled(false);
		// The text is taken now and passed as the task's only parameter; it is sent as typed,
		// empty text included.
		new SendTask().start(new String[]{messageText.getText().toString()});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class SendTask extends BackgroundTask<String, Void, ApiResult> {
		private final ApiRequest request = new ApiRequest("usuarios/sugerencia");

		@Override
		protected ApiResult doInBackground(String... params) {
			try {
				request.putString("mensaje", params[0]);
				return ServiceParser.parseResponse(request.execute());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			// The button is re-enabled on every outcome; a null result, from a failed request or
			// parse, shows no toast, so the user only sees the button come back.
			sendButton.setEnabled(true);
			if (result != null) Toast.makeText(Sugerencias.this, result.getMessage(), Toast.LENGTH_LONG).show();
			if (result != null && result.isSuccess()) finish();
		}
	}
}
