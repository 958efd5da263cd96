/*
 * Reuses the tournament screen's layout and Torneos.TorneoPagerAdapter to show two fragments in
 * tabs, each given the organizer id through an arguments bundle built by tab(). The layout's
 * loading view is hidden at once because nothing is fetched in this activity.
 */
package com.bellarel.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.fragments.OrganizerFragment;
import app.fragments.OrganizerTournamentsFragment;

/**
 * A tournament organizer (extra "organizador_id") as two tabs: its information (description,
 * web, clubs, map) and its tournaments.
 */
public class OrganizadorActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_torneos);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.title_organizer));
		findViewById(R.id.torneoloading).setVisibility(View.GONE);
		// getExtras() must be non-null; a missing key gives id 0.
		int organizerId = getIntent().getExtras().getInt("organizador_id");
		Torneos.TorneoPagerAdapter adapter = new Torneos.TorneoPagerAdapter(getSupportFragmentManager());
		// Tab order follows the addFragment calls: information first, tournaments second.
		adapter.addFragment(tab(new OrganizerFragment(), organizerId), getString(R.string.label_information));
		adapter.addFragment(tab(new OrganizerTournamentsFragment(), organizerId), getString(R.string.tab_organizer_tournaments));
		ViewPager pager = (ViewPager) findViewById(R.id.torneoviewpager);
		// The adapter is set before setupWithViewPager, so the TabLayout builds its tabs from the
		// adapter's page titles.
		pager.setAdapter(adapter);
		((TabLayout) findViewById(R.id.torneotabs)).setupWithViewPager(pager);
	}

	/**
	 * Puts the id under "organizador_id" in a new arguments bundle and returns the same fragment,
	 * so the call can be nested inside addFragment; the arguments are set before the adapter ever
	 * attaches the fragment.
	 */
	private Fragment tab(Fragment fragment, int organizerId) {
		Bundle args = new Bundle();
		args.putInt("organizador_id", organizerId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
