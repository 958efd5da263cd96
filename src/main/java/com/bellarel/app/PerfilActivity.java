/*
 * Shows the signed-in user's profile screen and lets the user replace their avatar. On create it
 * builds four tabbed fragments and starts ProfileLoadTask, which fetches the user off the UI
 * thread and fills the header views. Tapping the avatar runs a chain: the Play Services check,
 * then the storage permission, then a source dialog, then the camera (request 1) or the gallery
 * (request 3), then the cropper (request 2). The crop result is decoded and JPEG/Base64-encoded
 * into avatarBase64, which AvatarUploadTask then sends. The steps of this chain share
 * tempPhotoFile, so each step works on whichever file was assigned last.
 */
package com.bellarel.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import eu.janmuller.android.simplecropimage.CropImage;

import app.fragments.UserLevelsFragment;
import app.fragments.FriendActivitiesFragment;
import app.fragments.UserStatsFragment;

import app.model.ApiResult;
import app.model.SportLevel;
import app.model.User;

import app.parser.ServiceParser;

import app.sports.util.SportsHelper;
import app.sports.util.Prefs;

import com.bumptech.glide.Glide;
import app.analytics.Analytics;
import app.network.ApiRequest;
import app.tasks.BackgroundTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PerfilActivity extends AppCompatActivity
{
	/**
	 * Set to this in onCreate before any listener can fire; it is the Context for dialogs,
	 * permission calls and FileProvider.
	 */
	private Activity hostActivity;
	/**
	 * Assigned by showPhotoSourceDialog and again by captureFromCamera; the gallery copy,
	 * cropPhoto and the crop result all read whatever file it holds at that moment.
	 */
	private File tempPhotoFile;
	private Uri captureUri;
	private CollapsingToolbarLayout collapsingToolbar;
	private LinearLayout friendsLayout;
	private ImageView avatarView;
	private TextView subtitleView, usernameView, statusView, friendsView, titleView;
	/**
	 * Written in the crop-result branch of onActivityResult just before AvatarUploadTask starts;
	 * the task reads this field rather than receiving the data as a parameter.
	 */
	private String avatarBase64;
	private ViewPager viewPager;

	ArrayAdapter adapter = null;

	/**
	 * Fetches the profile in doInBackground and passes the result to applyProfile in
	 * onPostExecute, so the views are touched only there.
	 */
	private class ProfileLoadTask extends BackgroundTask {
		private final ApiRequest request = new ApiRequest("usuarios/perfil");

		@Override
		protected void onPreExecute() {}

		protected User fetchProfile(String... params) {
			try {
				request.putInt("user_id", AppBellarel.getInstance().getSession().getUserId());
				// Any exception, including a parse failure, becomes null, and applyProfile then
				// leaves the header as the layout defines it.
				return ServiceParser.parseUser(request.execute(5), true);
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		protected void applyProfile(User user) {
			if(user != null) {
				AppBellarel.getInstance().setUser(user);

				SportLevel level = AppBellarel.getInstance().getSportLevel();

				// Picks the subtitle: age plus the years_old text, then ", location" if a location
				// exists; otherwise the location alone; otherwise the view is hidden.
				if(SportsHelper.isNotEmpty(user.getBirthDate())) {
					Date bdate = null;

					try {
						// Birth dates are expected as "yyyy-MM-dd"; Locale.ENGLISH keeps parsing
						// independent of the device locale.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
						bdate = sdf.parse(user.getBirthDate());
					} catch (ParseException e) {
						e.printStackTrace();
					}

					String info = SportsHelper.getYearsBetween(bdate, new Date(System.currentTimeMillis())) + " " + getResources().getString(R.string.years_old);

					// -- Append the location if available
					if(SportsHelper.isNotEmpty(user.getLocation())) {
						info = info + ", " + user.getLocation();
					}

					subtitleView.setText(info);
				} else if(SportsHelper.isNotEmpty(user.getLocation())) {
					subtitleView.setText(user.getLocation());
				} else {
					subtitleView.setVisibility(View.GONE);
				}

				statusView.setText(getResources().getString(R.string.nav_item_levels));

				if(level != null) {
					// Joins level and percentage with a dot, so level 3 with percentage 45 shows
					// "3.45". When no sport level exists, these two views keep their current text.
					usernameView.setText(level.getLevel() + "." + level.getPercentage());
					friendsView.setText(level.getSportName() + " · ");
				}

				titleView.setText(user.getName());

				String avatar = AppBellarel.getInstance().getCurrentUser().getAvatar();
				Glide.with(avatarView).load(avatar).into(avatarView);
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchProfile((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyProfile((User) result);
		}
	}

	/**
	 * Returns true only on SUCCESS. A resolvable error shows Google's dialog, and any other error
	 * logs and finishes the activity; both failure paths return false, so the avatar chain stops.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if(resultCode != ConnectionResult.SUCCESS) {
			if(apiAvailability.isUserResolvableError(resultCode))
				apiAvailability.getErrorDialog(this, resultCode, 1972).show();
			else {
				Prefs.logMessage("This device is not supported.");
				finish();
			}

			return false;
		}

		return true;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
	 * caller must close both.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1)
		{
			output.write(buffer, 0, bytesRead);
		}
	}

	private void pickFromGallery() {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");
		// Request code 3 is handled in onActivityResult, which copies the picked content into
		// tempPhotoFile.
		startActivityForResult(i, 3);
	}

	private void showPhotoSourceDialog() {
		String items[] = AppBellarel.getInstance().getResources().getStringArray(R.array.photo_source_opts);
		ArrayAdapter adapter = new ArrayAdapter(hostActivity, android.R.layout.select_dialog_item, items);

		boolean externalStorageMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

		// Uses the external storage root when it is mounted, else the app's internal files dir. A
		// camera capture later replaces this with its own timestamped file.
		if(externalStorageMounted) {
			tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
			tempPhotoFile = new File(hostActivity.getFilesDir(), "temp_photo.jpg");
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setTitle(getString(R.string.select_source));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int item ) {
				// Index 0 is the camera and any other index is the gallery, so the order of
				// photo_source_opts must match.
				if (item == 0)
					PerfilActivity.this.captureFromCamera();
				else
					PerfilActivity.this.pickFromGallery();
			}
		} );

		AlertDialog dialog = builder.create();

		dialog.show();
	}

	/**
	 * Entry point of the avatar chain. Nothing happens when Play Services is unavailable;
	 * otherwise it shows the source dialog directly or asks for the storage permission first.
	 */
	private void checkStoragePermission() {
		if(checkPlayServices()) {
			if(ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// The rationale dialog's close button only dismisses it; Allow dismisses it and
				// then makes the same request as the direct branch below.
				if(ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_permission_request);
					dialog.setCancelable(true);

					// -- Setup view components
					((TextView)dialog.findViewById(R.id.tvHeadline)).setText(getString(R.string.welcome));
					((TextView)dialog.findViewById(R.id.tvBody)).setText(R.string.permission_save_photo);

					FrameLayout closeButton = (FrameLayout) dialog.findViewById(R.id.closeContainer);
					final TextView allowText = (TextView) dialog.findViewById(R.id.allowText);
					closeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					allowText.setTextColor(getResources().getColor(R.color.green_text));

					FrameLayout allowButton = (FrameLayout) dialog.findViewById(R.id.allowContainer);
					allowButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Request code 1 is matched in onRequestPermissionsResult, which opens
							// the source dialog when the permission is granted.
							ActivityCompat.requestPermissions(hostActivity,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									1);
						}
					});

					dialog.show();
				} else {
					// -- No explanation needed, we can request the permission.
					ActivityCompat.requestPermissions(hostActivity,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							1);
				}
			} else {
				showPhotoSourceDialog();
			}
		}
	}

	/**
	 * Shows an indeterminate progress dialog in onPreExecute, posts avatarBase64, and confirms
	 * with a toast on success.
	 */
	private class AvatarUploadTask extends BackgroundTask {
		private ApiRequest request = new ApiRequest("perfil/avatar");
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(hostActivity);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(hostActivity.getString(R.string.saving_avatar));
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

		protected ApiResult uploadAvatar(String... params) {
			try {
				request.putString("avatar", avatarBase64);
				return ServiceParser.parseResponse(request.execute());
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		protected void handleUploadResult(ApiResult result) {
			if(result != null) {
				// Status 0 counts as success. Any other status, or a null result, closes the
				// dialog without a message.
				if(result.getStatus() == 0) {
					Toast.makeText(hostActivity,
							hostActivity.getString(R.string.avatar_saved), Toast.LENGTH_LONG).show();
				}
			}

			// Runs on every path so the progress dialog never stays on screen.
			progressDialog.cancel();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return uploadAvatar((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleUploadResult((ApiResult) result);
		}
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.myProfile));
		getSupportActionBar().setElevation(0.0F);
	}

	private void setupTabs(ViewPager viewPager) {
		// With four pages, a limit of 4 keeps every tab's fragment alive while swiping.
		viewPager.setOffscreenPageLimit(4);

		// -- Only load saved activities
		Bundle bundle = new Bundle();
		// The fragments read different argument keys: saved activities use the flag, the
		// activities and stats tabs take "id_amigo", and levels takes "id", each carrying the
		// current user's id.
		bundle.putBoolean("cargar_guardadas", true);
		Fragment savedActivitiesFragment = new FriendActivitiesFragment();
		savedActivitiesFragment.setArguments(bundle);

		Bundle ubundle = new Bundle();
		ubundle.putInt("id_amigo", AppBellarel.getInstance().getCurrentUser().getUserId());
		Fragment userActivitiesFragment = new FriendActivitiesFragment();
		userActivitiesFragment.setArguments(ubundle);

		Bundle lbundle = new Bundle();
		lbundle.putInt("id", AppBellarel.getInstance().getCurrentUser().getUserId());
		Fragment userLevelsFragment = new UserLevelsFragment();
		userLevelsFragment.setArguments(lbundle);

		Bundle sbundle = new Bundle();
		sbundle.putInt("id_amigo", AppBellarel.getInstance().getCurrentUser().getUserId());
		Fragment userStatsFragment = new UserStatsFragment();
		userStatsFragment.setArguments(sbundle);

		// -- Adapter setup
		TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());

		// Insertion order fixes tab positions 0 to 3; the friendsLayout click in onCreate relies
		// on levels being at index 2.
		adapter.addFragment(savedActivitiesFragment, getResources().getString(R.string.title_saved));
		adapter.addFragment(userActivitiesFragment, getResources().getString(R.string.title_activities).toString());
		adapter.addFragment(userLevelsFragment, getResources().getString(R.string.nav_item_levels).toString());
		adapter.addFragment(userStatsFragment, getResources().getString(R.string.statistics).toString());

		// -- Assign the adapter
		viewPager.setAdapter(adapter);
	}

	// -- Crop the displayed image
	private void cropPhoto() {
		Intent intent = new Intent(hostActivity, CropImage.class);
		// Hands the cropper a path to tempPhotoFile, so a capture or gallery copy must have
		// written that file first. A 2:2 ratio requests a square crop, and the result returns as
		// request code 2.
		intent.putExtra(CropImage.IMAGE_PATH, tempPhotoFile.getPath());
		intent.putExtra(CropImage.SCALE, true);
		intent.putExtra(CropImage.ASPECT_X, 2);
		intent.putExtra(CropImage.ASPECT_Y, 2);
		startActivityForResult(intent, 2);
	}

	private void captureFromCamera() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The timestamp gives each capture a unique name; for example, a millisecond clock of 1000
		// yields "tmp_avatar_1000.jpg".
		String fileName = "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		tempPhotoFile = new File(Environment.getExternalStorageDirectory(), fileName);
		// The authority string must match the FileProvider declared for the app, or getUriForFile
		// throws.
		captureUri = FileProvider.getUriForFile(hostActivity, "com.bellarel.app.fileprovider", tempPhotoFile);
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

		try {
			takePictureIntent.putExtra("return-data", true);
			startActivityForResult(takePictureIntent, 1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) {
			case 1:
				// Only a taken photo goes to cropping; a cancelled or failed capture leaves no
				// file for the cropper.
				if(resultCode == RESULT_OK)
					cropPhoto();
				break;
			case 2: {
				try {
					if(data != null) {
						String path = data.getStringExtra(CropImage.IMAGE_PATH);
						// A null path means the cropper returned no image, so nothing is encoded
						// or uploaded.
						if(path == null) {
							return;
						}

						// Decodes tempPhotoFile instead of the returned path, so the image used is
						// the file handed to cropPhoto.
						Bitmap bitmap = BitmapFactory.decodeFile(tempPhotoFile.getPath());

						// -- Encode the avatar to base64
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// JPEG at quality 100. Base64.DEFAULT wraps the output with line breaks,
						// and the server receives that text as is.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						byte[] imgByte = baos.toByteArray();
						avatarBase64 = Base64.encodeToString(imgByte, Base64.DEFAULT);

						// -- Save the new avatar
						AvatarUploadTask task = new AvatarUploadTask();
						// Starts the upload after avatarBase64 is set. Any exception in this
						// branch is swallowed, leaving the old avatar in place.
						task.start(new String[0]);

						// -- Save the image back to the repsective display views
						avatarView.setImageBitmap(bitmap);
					}
				} catch(Exception e) {
				}
				break;
			}
			// -- From the gallery
			case 3: {
				try {
					// On a cancelled pick, data is null and the resulting exception is swallowed,
					// so cropping is skipped; otherwise the content is copied into tempPhotoFile
					// for the cropper.
					InputStream inputStream = getContentResolver().openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					cropPhoto();
				} catch(Exception e) {
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfil);

		hostActivity = this;

		viewPager = (ViewPager) findViewById(R.id.container);
		// The adapter must be set before tabLayout.setupWithViewPager so the tabs are built from
		// its page titles.
		setupTabs(viewPager);

		friendsLayout = (LinearLayout) findViewById(R.id.friendsLayout);
		friendsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(viewPager != null) {
					// Jumps to the levels tab at index 2.
					viewPager.setCurrentItem(2);
				}
			}
		});

		subtitleView = (TextView) findViewById(R.id.bmi);
		usernameView = (TextView) findViewById(R.id.userName);
		statusView = (TextView) findViewById(R.id.status);
		friendsView = (TextView) findViewById(R.id.friends_count);
		titleView = (TextView) findViewById(R.id.title_view);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
		});

		// -- Setup the toolbar
		setupToolbar();

		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
		collapsingToolbar.setTitleEnabled(false);
		// Returning true consumes every touch on the collapsing toolbar, so it ignores drags and
		// taps.
		collapsingToolbar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});

		avatarView = (ImageView) findViewById(R.id.img_landing);
		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the avatar chain described above.
				checkStoragePermission();
			}
		});

		// -- Invoke a background task to load the user profile
		ProfileLoadTask task = new ProfileLoadTask();
		task.start(new String[0]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch(requestCode) {
			case 1: {
				// An empty grantResults array, as from an interrupted request, is ignored like a
				// denial.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showPhotoSourceDialog();
				}
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		User user = AppBellarel.getInstance().getCurrentUser();
		// Refreshes the collapsed title from the current user each time the screen returns to the
		// front.
		collapsingToolbar.setTitle(user.getName());
	}

	@Override
	public void onStart() {
		super.onStart();

		// The screen is tracked only when Prefs.enabled is false.
		if(!Prefs.enabled) {
			Analytics.trackScreen("perfil-propio");
		}
	}

	static class TabsAdapter extends FragmentPagerAdapter {
		/**
		 * Parallel lists: the title at each index labels the fragment at the same index, and
		 * addFragment is the only method that adds to them, keeping both the same size.
		 */
		private final List fragments = new ArrayList();
		private final List titles = new ArrayList();

		public TabsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int pos) {
			return (CharSequence) titles.get(pos);
		}

		@Override
		public Fragment getItem(int pos) {
			return (Fragment) fragments.get(pos);
		}

		public void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}
	}
}
