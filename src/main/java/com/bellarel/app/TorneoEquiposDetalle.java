/*
 * Shows a team in four tabs, using the same layout and pager adapter as Torneos. onCreate reads
 * the team id once and hands it to each tab through tab(). It adds the tabs in a fixed order,
 * which sets both the pager position and the tab strip order. It then attaches the filled adapter
 * and links the tab strip to the pager. There is no background work and no state beyond the view
 * hierarchy. The up arrow ends the activity.
 */
package com.bellarel.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.fragments.TeamMatchesFragment;
import app.fragments.TeamPlayersFragment;
import app.fragments.TeamStatsFragment;
import app.fragments.UpcomingTeamMatchesFragment;

/**
 * A tournament team (extra "ide" = team id, "idt" = tournament id) as tabs: squad, last matches,
 * upcoming matches and statistics, each fragment given the team as "id_equipo".
 */
public class TorneoEquiposDetalle extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_torneos);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.label_team));
		// The shared layout includes a loading indicator, but nothing loads in this activity, so
		// the indicator is hidden straight away.
		findViewById(R.id.torneoloading).setVisibility(View.GONE);
		// The extras must be present. A missing "ide" reads as 0, and every tab would then get
		// team 0. The "idt" extra is not read here.
		int teamId = getIntent().getExtras().getInt("ide");
		Torneos.TorneoPagerAdapter adapter = new Torneos.TorneoPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(tab(new TeamPlayersFragment(), teamId), getString(R.string.calendario_tituloJugadores));
		adapter.addFragment(tab(new TeamMatchesFragment(), teamId), getString(R.string.tab_last_matches));
		adapter.addFragment(tab(new UpcomingTeamMatchesFragment(), teamId), getString(R.string.tab_next_matches));
		adapter.addFragment(tab(new TeamStatsFragment(), teamId), getString(R.string.title_tabestadisticas));
		ViewPager pager = (ViewPager) findViewById(R.id.torneoviewpager);
		// With four pages, a limit of 4 keeps every other page alive, so switching tabs never
		// recreates a fragment or makes it load again.
		pager.setOffscreenPageLimit(4);
		pager.setAdapter(adapter);
		((TabLayout) findViewById(R.id.torneotabs)).setupWithViewPager(pager);
	}

	/**
	 * Replaces any arguments the fragment had with a new Bundle. This must happen before the
	 * adapter attaches the fragment.
	 */
	private Fragment tab(Fragment fragment, int teamId) {
		Bundle args = new Bundle();
		args.putInt("id_equipo", teamId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// home is the action bar up arrow enabled in onCreate.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
