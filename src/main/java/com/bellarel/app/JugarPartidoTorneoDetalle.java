/*
 * Builds the tournament-match screen and provides showTabs, the helper that EventoTorneoDetalle
 * also uses to fill activity_match_tabs. onCreate sets the result and prepares one Bundle per tab.
 * It passes fragments, arguments and title ids to showTabs, which attaches each Bundle to its
 * fragment and binds the fragments to a ViewPager whose TabLayout shows the titles. Only the
 * information tab receives "asignar_estado_convocatoria"; the players and statistics tabs share
 * one Bundle.
 */
package com.bellarel.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.fragments.CommentsFragment;
import app.fragments.MatchFragment;
import app.fragments.MatchPlayersFragment;
import app.fragments.MatchStatsFragment;

/**
 * A tournament match (extra "partido_id"; from the availability notification also
 * "asignar_estado_convocatoria") in four tabs: information, players, statistics and comments.
 * It always answers request 100 with the "creado"/"creadonuevo" extras PendingMatchesFragment reads.
 */
public class JugarPartidoTorneoDetalle extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_tabs);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		// A missing id reads as 0 and is passed on to every tab.
		int matchId = intent.getIntExtra("partido_id", 0);
		// The match may have changed here (availability), so the pending list reloads.
		setResult(100, new Intent().putExtra("creado", true).putExtra("creadonuevo", intent.getBooleanExtra("nuevo", false)));

		Bundle info = new Bundle();
		info.putInt("id_partido", matchId);
		// When the screen is not opened from the availability notification, this extra is absent
		// and MatchFragment receives 0.
		info.putInt("asignar_estado_convocatoria", intent.getIntExtra("asignar_estado_convocatoria", 0));
		Bundle match = new Bundle();
		match.putInt("id_partido", matchId);
		Bundle wall = new Bundle();
		wall.putInt("muro_id", matchId);
		// The same wall type 6 as the event screen; here the wall id is the match id.
		wall.putInt("tipo_muro_id", 6);
		showTabs(this, new Fragment[] { new MatchFragment(), new MatchPlayersFragment(), new MatchStatsFragment(), new CommentsFragment() },
				new Bundle[] { info, match, match, wall },
				new int[] { R.string.match_tab_info, R.string.match_tab_players, R.string.title_tabestadisticas, R.string.match_tab_comments });
	}

	/** Puts the fragments, each with its arguments, in the tabs of activity_match_tabs. */
	static void showTabs(final AppCompatActivity activity, final Fragment[] fragments, Bundle[] args, final int[] titles) {
		// args and titles are matched to fragments by index and must be at least as long as
		// fragments, or this loop or getPageTitle throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fragments.length; i++)
			fragments[i].setArguments(args[i]);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.match_pager);
		// A limit of one less than the tab count keeps every other page alive, so all tabs stay
		// created: with four fragments the limit is 3.
		pager.setOffscreenPageLimit(fragments.length - 1);
		// getItem returns the instances passed in; FragmentPagerAdapter calls it only for pages
		// not already held by the fragment manager.
		pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.length;
			}

			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// Titles are resolved from their string ids each time the tab layout asks.
				return activity.getString(titles[position]);
			}
		});
		((TabLayout) activity.findViewById(R.id.match_tabs)).setupWithViewPager(pager);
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
