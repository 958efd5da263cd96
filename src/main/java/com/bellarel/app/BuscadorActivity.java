/*
 * Runs the search screen: a ViewPager with three tabbed fragments (featured, search, topics)
 * linked to a TabLayout. The current query comes from the intent extra "buscador" at start and
 * from onQueryTextSubmit afterwards. It is stored in query and exposed through getQuery. A non-empty new query
 * calls notifyDataSetChanged, and because the adapter reports POSITION_NONE for every page, the
 * pager rebuilds its pages. A query that SportsHelper.isNotEmpty rejects shows a toast instead.
 */
package com.bellarel.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.fragments.SearchAllFragment;
import app.fragments.SearchFragment;
import app.fragments.SearchQueryFragment;
import app.sports.util.SportsHelper;

import java.util.ArrayList;
import java.util.List;

public class BuscadorActivity extends AppCompatActivity implements SearchView.OnQueryTextListener
{
	/**
	 * These hold the three page fragments created in setupViewPager.
	 */
	SearchAllFragment firstFragment;
	SearchFragment secondFragment;
	SearchQueryFragment thirdFragment;

	private Activity activity;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private SearchView searchView;
	private FragmentTabsAdapter pagerAdapter;

	/**
	 * Null until set by the "buscador" extra or by onQueryTextSubmit, and returned by getQuery.
	 */
	private String query;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buscador);

		activity = this;

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);	// muestra el boton de ir hacia atras en la barra de arriba
		getSupportActionBar().setTitle(getResources().getString(R.string.title_search));
		getSupportActionBar().setElevation(0.0F);

		try
		{
			// getExtras returns null when the intent has no extras. The resulting exception is
			// swallowed, and query stays null.
			Bundle bundle = getIntent().getExtras();

			if(bundle.containsKey("buscador"))
			{
				query = bundle.getString("buscador");
			}
		}
		catch(Exception ex)
		{

		}

		viewPager = (ViewPager) findViewById(R.id.searchViewPager);
		tabLayout = (TabLayout) findViewById(R.id.tabs);

		// Must run after tabLayout is assigned, because setupViewPager calls
		// tabLayout.setupWithViewPager.
		setupViewPager(viewPager);
		// onTabSelected and onTabReselected both move the pager to the page given by tab.getPosition(), and onTabUnselected does nothing.
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
			@Override
			public void onTabSelected(TabLayout.Tab tab)
			{
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab)
			{
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {}
		});

		viewPager.setOffscreenPageLimit(3);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Infla el menu
		getMenuInflater().inflate(R.menu.menu_buscador, menu);

		// Agrega el icono de busqueda
		MenuItem menuItem = menu.findItem(R.id.action_search);

		searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

		if(searchView != null)
		{
			EditText et = (EditText) searchView.findViewById(R.id.search_src_text);
			et.setHintTextColor(Color.LTGRAY);
			et.setTextColor(ContextCompat.getColor(this, R.color.textColorWhite));

			searchView.setQueryHint(getResources().getString(R.string.msg_search));	// muestra un mensaje en el cuadro para ingresar texto

			// With a starting query, the search item is expanded and the text filled in. Passing
			// false to setQuery fills the field without submitting it, and clearFocus takes focus
			// off the field.
			if(this.query != null)
			{
				menuItem.expandActionView();

				searchView.setQuery(this.query, false);
				searchView.clearFocus();
			}

			searchView.setOnQueryTextListener(this);
		}

		searchView.setIconifiedByDefault(false);
		searchView.setSubmitButtonEnabled(false);
		// -- la funcion del terminado se establece mas abajo ---

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}


	// ----------------------------------------------------------------------------
	// Tabs
	// ----------------------------------------------------------------------------
	static class FragmentTabsAdapter extends FragmentPagerAdapter
	{
		/**
		 * fragments and titles are parallel lists. Entry i of one matches entry i of the other,
		 * and addFragment always adds to both.
		 */
		private final List fragments = new ArrayList<>();
		private final List titles = new ArrayList<>();

		public FragmentTabsAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			return fragments.size();
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Reporting every page as POSITION_NONE makes the pager treat existing pages as
			// removed when notifyDataSetChanged is called from onQueryTextSubmit, so it instantiates them again.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// position must be lower than the number of addFragment calls, otherwise get throws.
			return (CharSequence) titles.get(position);
		}

		@Override
		public Fragment getItem(int position)
		{
			return (Fragment) fragments.get(position);
		}

		public void addFragment(Fragment fragment, String title)
		{
			fragments.add(fragment);
			titles.add(title);
		}
	}

	private void setupViewPager(ViewPager viewPager)
	{
		firstFragment 	= new SearchAllFragment();
		secondFragment 	= new SearchFragment();
		thirdFragment 	= new SearchQueryFragment();

		// With three pages, a limit of 3 keeps every tab's page alive while another tab is shown.
		viewPager.setOffscreenPageLimit(3);

		pagerAdapter = new FragmentTabsAdapter(getSupportFragmentManager());
		// The order of these calls sets the tab order: the featured fragment first, then search,
		// then topics.
		pagerAdapter.addFragment(firstFragment, getResources().getString(R.string.label_the_most_relevant));
		pagerAdapter.addFragment(secondFragment, getResources().getString(R.string.label_the_most_recents));
		pagerAdapter.addFragment(thirdFragment, getResources().getString(R.string.label_variety));

		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
	}

	public String getQuery()
	{
		return this.query;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The organizer screen (request 3) returns 1 when a favourite changed there; pass it on.
		if(requestCode == 3 && resultCode == 1) setResult(1);
	}


	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// A rejected query leaves this.query unchanged and only shows the empty-search toast.
		if(SportsHelper.isNotEmpty(query))
		{
			this.query = query;
			// Through getItemPosition's POSITION_NONE, this rebuilds the pages after query has
			// been updated.
			pagerAdapter.notifyDataSetChanged();
		}
		else
		{
			String errorMessage = getString(R.string.msg_empty_search);
			Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
		}

		return false;
	}
}
