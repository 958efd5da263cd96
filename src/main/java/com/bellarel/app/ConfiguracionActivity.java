/*
 * Loads the user's profile, turns its notification flags into a list of toggles and posts the
 * edited flags back. LoadTask fetches "perfil" and passes the parsed User to show. show builds one
 * UserSettings per KEYS entry, stores the list in AppBellarel and binds that same list to a push
 * list and an email list through two ToggleItemAdapters. The save button runs SaveTask, whose
 * onPreExecute turns that list into request parameters, so saving depends on show having run. On
 * success the response is parsed again as the current user and the screen closes.
 */
package com.bellarel.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.util.ArrayList;

import app.model.ApiResult;
import app.model.User;
import app.model.UserSettings;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.timeline.ToggleItemAdapter;

/**
 * The notification settings of the account: one switch per kind of notice on the phone (push) and
 * by e-mail, read from the profile's "opciones" and saved with usuarios/editar.
 */
public class ConfiguracionActivity extends AppCompatActivity implements View.OnClickListener {

	/** Option key prefixes; each has a "_movil" (push) and a "_mail" (email) flag. */
	private static final String[] KEYS = {"convocar", "retar", "comentario", "contacto", "noticias", "comentarios_partido"};
	/**
	 * NAMES runs parallel to KEYS: index i labels KEYS[i], so both arrays must keep the same
	 * length and order.
	 */
	private static final int[] NAMES = {R.string.settings_invite, R.string.settings_challenge, R.string.settings_comment,
			R.string.settings_contact, R.string.settings_news, R.string.settings_match_comment};

	/**
	 * Built by show; each entry's id is its index into KEYS, which SaveTask uses to rebuild the
	 * parameter names.
	 */
	private ArrayList<UserSettings> settings;
	private View contentView, loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuracion);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.settings_title));

		contentView = findViewById(R.id.config_content);
		loadingView = findViewById(R.id.config_loading);
		findViewById(R.id.config_save).setOnClickListener(this);
		new LoadTask().start(new String[0]);
	}

	@Override
	public void onClick(View view) {
		// Shown here and hidden again in SaveTask.onPostExecute, whether or not the save worked.
		loadingView.setVisibility(View.VISIBLE);
		new SaveTask().start(new String[0]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void show(User user) throws Exception {
		// Rows follow the order of KEYS, with column 0 the mobile flag and column 1 the mail flag;
		// row 1, for example, is the challenge pair that SaveTask later sends as "retar_movil" and
		// "retar_mail".
		int[][] flags = {{user.getInviteMobile(), user.getInviteMail()}, {user.getChallengeMobile(), user.getChallengeMail()},
				{user.getCommentMobile(), user.getCommentMail()}, {user.getContactMobile(), user.getContactMail()},
				{user.getNewsMobile(), user.getNewsMail()}, {user.getMatchCommentMobile(), user.getMatchCommentMail()}};
		settings = new ArrayList<UserSettings>();
		// The id is the loop index, so the entry built for i = 2 ("comentario") maps back to
		// KEYS[2] when saved.
		for (int i = 0; i < KEYS.length; i++)
			settings.add(new UserSettings(new JSONObject().put("id", i).put("nombre", getString(NAMES[i]))
					.put("push", flags[i][0]).put("email", flags[i][1])));
		AppBellarel.getInstance().setSettings(settings);
		((ListView) findViewById(R.id.config_push_list)).setAdapter(new ToggleItemAdapter(this, settings, true));
		((ListView) findViewById(R.id.config_email_list)).setAdapter(new ToggleItemAdapter(this, settings, false));
		contentView.setVisibility(View.VISIBLE);
	}

	private class LoadTask extends BackgroundTask<String, Void, User> {
		private final ApiRequest request = new ApiRequest("perfil");

		@Override
		protected User doInBackground(String... params) {
			try {
				return ServiceParser.parseUser(request.execute(), true);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(User user) {
			// A null user, from any failure in doInBackground, leaves show uncalled, so no lists
			// are bound and the content view is never made visible here.
			loadingView.setVisibility(View.GONE);
			try {
				if (user != null) show(user);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class SaveTask extends BackgroundTask<String, Void, String> {
		private final ApiRequest request = new ApiRequest("usuarios/editar");

		@Override
		protected void onPreExecute() {
			for (UserSettings setting : settings) {
				// Each setting adds two parameters: id 0 with push 1 and email 0 sends
				// convocar_movil=1 and convocar_mail=0.
				request.putInt(KEYS[setting.getId()] + "_movil", setting.getPush());
				request.putInt(KEYS[setting.getId()] + "_mail", setting.getEmail());
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				return request.execute();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String json) {
			loadingView.setVisibility(View.GONE);
			try {
				// json is null when the request threw; any exception in this block is only logged,
				// and by then the loading view is already hidden and the screen stays open.
				ApiResult result = ServiceParser.parseResponse(json);
				Toast.makeText(ConfiguracionActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
				if (result.isSuccess()) {
					// The same response body is parsed a second time, as the user, replacing the
					// app's current user before the screen closes.
					AppBellarel.getInstance().setUser(ServiceParser.parseUser(json, true));
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
