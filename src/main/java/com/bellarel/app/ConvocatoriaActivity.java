package com.bellarel.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.model.SquadMember;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.timeline.SquadAdapter;

/**
 * The call-up of a tournament match (extra "partido_id"): its members grouped by availability in
 * SquadAdapter, whose status dialog changes the user's own answer and then calls refresh(). After
 * such a change the screen returns 205, on which MatchFragment reloads the match.
 */
public class ConvocatoriaActivity extends AppCompatActivity {

	private static final int[] STATES = { 1, 2, 3, 0 };
	private static final int[] TITLES = { R.string.match_convocation_yes, R.string.match_convocation_maybe,
			R.string.match_convocation_no, R.string.match_convocation_none };

	private int matchId;
	private ListView listView;
	private TextView emptyView;
	private View loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_screen);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.match_convocation_title);
		matchId = getIntent().getIntExtra("partido_id", 0);
		listView = (ListView) findViewById(R.id.screen_list);
		emptyView = (TextView) findViewById(R.id.screen_empty);
		emptyView.setText(R.string.match_convocation_empty);
		loadingView = findViewById(R.id.screen_loading);
		new ConvocationTask().start(new String[0]);
	}

	/** Reloads the list after the user's availability changed, and reports the change with 205. */
	public void refresh() {
		setResult(205);
		new ConvocationTask().start(new String[0]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class ConvocationTask extends BackgroundTask<String, Void, ArrayList<SquadMember>> {
		private final ApiRequest request = new ApiRequest("juegos/convocatoria");

		@Override
		protected void onPreExecute() {
			loadingView.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<SquadMember> doInBackground(String... params) {
			try {
				request.putInt("partido_id", matchId);
				return ServiceParser.parseTournamentPlayers(request.execute());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<SquadMember> members) {
			loadingView.setVisibility(View.GONE);
			SquadAdapter adapter = new SquadAdapter(ConvocatoriaActivity.this, matchId);
			// One section a state: the title row, then the members with that answer.
			for (int i = 0; members != null && i < STATES.length; i++) {
				ArrayList<SquadMember> section = new ArrayList<>();
				for (SquadMember member : members)
					if (member.getConvocatoriaEstado() == STATES[i])
						section.add(member);
				if (section.isEmpty())
					continue;
				adapter.addItem(getString(TITLES[i]) + " (" + section.size() + ")");
				adapter.addItems(section);
			}
			listView.setAdapter(adapter);
			emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}
}
