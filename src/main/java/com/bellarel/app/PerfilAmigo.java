/*
 * Builds four tabs at once from the id extra, then loads the header separately with
 * ProfileLoadTask, so the tabs do not wait for the header request. tab() stores the same user id
 * under a key chosen per fragment. The header shows the name, age and location, and the avatar. A
 * failed load leaves the layout's defaults untouched.
 */
package com.bellarel.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.fragments.FriendActivitiesFragment;
import app.fragments.UserCompetitionsFragment;
import app.fragments.UserLevelsFragment;
import app.fragments.UserStatsFragment;
import app.model.User;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.SportsHelper;
import app.tasks.BackgroundTask;

/**
 * Another user's profile (extra "id"): header from usuarios/perfil and tabs with that user's
 * activities, competitions, levels and statistics. "invitado" true marks a user who is not a friend.
 */
public class PerfilAmigo extends AppCompatActivity {

	/**
	 * Set from the extras before any tab is built, since tab() copies it into each fragment's
	 * arguments.
	 */
	private int userId;
	private ImageView avatarView;
	private TextView nameView, infoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfil_amigo);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.feed_title_profile));

		Bundle extras = getIntent().getExtras();
		userId = extras.getInt("id");
		// The not-a-friend notice is visible only when "invitado" is true; a missing key reads as
		// false.
		findViewById(R.id.friend_not_friend).setVisibility(extras.getBoolean("invitado") ? View.VISIBLE : View.GONE);
		avatarView = (ImageView) findViewById(R.id.friend_avatar);
		nameView = (TextView) findViewById(R.id.friend_name);
		infoView = (TextView) findViewById(R.id.friend_info);

		PerfilActivity.TabsAdapter adapter = new PerfilActivity.TabsAdapter(getSupportFragmentManager());
		// Activities and statistics get the id under "id_amigo", competitions and levels under
		// "id".
		adapter.addFragment(tab(new FriendActivitiesFragment(), "id_amigo"), getString(R.string.title_activities));
		adapter.addFragment(tab(new UserCompetitionsFragment(), "id"), getString(R.string.feed_tab_competitions));
		adapter.addFragment(tab(new UserLevelsFragment(), "id"), getString(R.string.nav_item_levels));
		adapter.addFragment(tab(new UserStatsFragment(), "id_amigo"), getString(R.string.statistics));
		ViewPager pager = (ViewPager) findViewById(R.id.friend_pager);
		// An offscreen limit of 4 with four pages keeps every tab alive once it is created, since
		// no page is ever more than 3 away from the current one.
		pager.setOffscreenPageLimit(4);
		pager.setAdapter(adapter);
		((TabLayout) findViewById(R.id.friend_tabs)).setupWithViewPager(pager);

		new ProfileLoadTask().start(new String[0]);
	}

	private Fragment tab(Fragment fragment, String idKey) {
		Bundle args = new Bundle();
		args.putInt(idKey, userId);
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

	private class ProfileLoadTask extends BackgroundTask<String, Void, User> {
		private final ApiRequest request = new ApiRequest("usuarios/perfil");

		@Override
		protected User doInBackground(String... params) {
			try {
				request.putInt("user_id", userId);
				return ServiceParser.parseUser(request.execute(5), false);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(User user) {
			// On failure nothing changes: the header keeps its layout text and the title stays the
			// generic profile title.
			if (user == null) return;
			nameView.setText(user.getName());
			getSupportActionBar().setTitle(user.getName());
			String info = "";
			try {
				// The birth date must be yyyy-MM-dd; a null or unparsable value throws, the
				// exception is swallowed, and info stays empty so that only the location shows.
				Date birth = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(user.getBirthDate());
				info = SportsHelper.getYearsBetween(birth, new Date()) + " " + getString(R.string.years_old);
			} catch (Exception e) {
			}
			// With both parts the text is the age, the years_old string, a comma and the location;
			// with only one of them, just that one.
			if (SportsHelper.isNotEmpty(user.getLocation()))
				info = info.length() > 0 ? info + ", " + user.getLocation() : user.getLocation();
			infoView.setText(info);
			// Glide is only called with a non-empty URL; otherwise the layout's image stays.
			if (SportsHelper.isNotEmpty(user.getAvatar()))
				Glide.with(avatarView).load(user.getAvatar()).into(avatarView);
		}
	}
}
