/*
 * The main screen after signing in (or entering as a guest): a ViewPager with tabs hosting the
 * home timeline (0), the favourites (1), the pending matches (2, which ActivityFeedAdapter switches to
 * through getViewPager()) and the profile menu (3). The tabs read the signed-in user from
 * AppBellarel.getCurrentUser(), which sign-in clears, so it is loaded ("perfil") before they are
 * built. It starts UpdateService, which schedules the background alarms while signed in. Results
 * of screens the fragments opened reach them through super.onActivityResult; the search (1) and
 * tournament (2) screens that FavoritesFragment opens from this activity return 1 when the
 * favourites changed, and the favourites tab is then rebuilt.
 */
package com.bellarel.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.fragments.FavoritesFragment;
import app.fragments.PendingMatchesFragment;
import app.fragments.ProfileFragment;
import app.fragments.TimelineFragment;
import app.model.User;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;

import com.bellarel.app.services.UpdateService;

public class Principal extends AppCompatActivity
{
	private static final int[] TITLES = { R.string.tab_inicio, R.string.tab_favoritos, R.string.tab_pendientes, R.string.tab_perfil };

	private ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_principal);
		AppBellarel.getInstance().setCurrentActivity(this);
		// Counts this launch and asks for a rating once it is due (7 launches and 7 days).
		app.sports.util.RatingPrompt.showRatingIfDue(this);

		// UpdateService stops itself unless signed in; PreLogin stops it on the way out.
		startService(new Intent(this, UpdateService.class));

		viewPager = (ViewPager) findViewById(R.id.principalPager);
		if (AppBellarel.getInstance().getCurrentUser() == null)
			new LoadUserTask().start();
		else
			setupViewPager();
	}

	private void setupViewPager()
	{
		viewPager.setOffscreenPageLimit(TITLES.length - 1);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public int getCount()
			{
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position)
			{
				return getString(TITLES[position]);
			}

			@Override
			public Fragment getItem(int position)
			{
				switch (position)
				{
				case 0: return new TimelineFragment();
				case 1: return new FavoritesFragment();
				case 2: return new PendingMatchesFragment();
				default: return new ProfileFragment();
				}
			}
		});
		((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
	}

	public ViewPager getViewPager()
	{
		return viewPager;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 1 || requestCode == 2) && resultCode == 1)
		{
			// Detaching and attaching again re-runs FavoritesFragment.onCreateView, which reloads it.
			FragmentManager manager = getSupportFragmentManager();
			for (Fragment fragment : manager.getFragments())
			{
				if (fragment instanceof FavoritesFragment)
				{
					manager.beginTransaction().detach(fragment).commitNow();
					manager.beginTransaction().attach(fragment).commitNow();
				}
			}
		}
	}

	private class LoadUserTask extends BackgroundTask
	{
		@Override
		protected Object doInBackground(Object[] params)
		{
			try
			{
				return ServiceParser.parseUser(new ApiRequest("perfil").execute(), true);
			}
			catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object user)
		{
			if (user != null)
				AppBellarel.getInstance().setUser((User) user);
			setupViewPager();
		}
	}
}
