/*
 * Runs the entry screen where a user signs in with email, as a guest or with a Google account, or
 * registers by email, and opens the main screen once the server accepts. Each button opens a
 * dialog or picker whose input feeds a background task; the task posts to the server, turns the
 * reply into a Session or ApiResult, stores it on the application singleton and then finishes this
 * activity. Google sign-in is a chain: a picker sets accountEmail, signInWithGoogle starts
 * GoogleLoginTask to fetch a token and account id into shared fields, and GoogleServerLoginTask
 * sends them with displayName. Recoverable Google failures open a resolution screen whose result
 * restarts signInWithGoogle.
 */
package com.bellarel.app.login;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;

import app.timeline.EmailAdapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.tasks.BackgroundTask;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bellarel.app.AppBellarel;
import com.bellarel.app.CompletarDatosCuentaActivity;
import com.bellarel.app.Principal;
import com.bellarel.app.services.UpdateService;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.model.Session;
import app.model.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import app.parser.ServiceParser;

import app.sports.util.ViewUtils;
import app.sports.util.DialogUtils;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;

import app.analytics.Analytics;

import app.network.ApiRequest;

/**
 * Acts as the click listener for the four main buttons; the dialogs it opens use inline listeners
 * instead.
 */
public class PreLogin extends Activity implements View.OnClickListener {


	/**
	 * Holds the recover-password dialog, so RecoverAccountTask can dismiss it after the server
	 * accepts the request.
	 */
	private AlertDialog loginDialog;
	/**
	 * Google account chosen in a picker or returned to onActivityResult; while it is null,
	 * signInWithGoogle opens the picker instead of fetching a token.
	 */
	private String accountEmail;
	private AutoCompleteTextView emailField;
	private EditText passwordField;
	/**
	 * Set to this activity in onCreate, like activity below; the inner tasks use either one for
	 * toasts, dialogs and intents.
	 */
	private Context context;

	private Activity activity;

	/**
	 * Account id written on GoogleLoginTask's worker thread and sent as uid by
	 * GoogleServerLoginTask; it can still be null when that request goes out, because only
	 * accessToken decides whether it starts.
	 */
	private String googleUserId;
	/**
	 * Contact name set by showGoogleAccountPicker; showAccountPicker leaves it as it was.
	 */
	private String displayName;
	/**
	 * Token written by fetchAccessToken; a non-null value is what lets onGoogleLoginFinished start
	 * the server login.
	 */
	private String accessToken;
	private Button loginEmailButton;
	private Button registerButton;
	private Button guestButton;
	private Button googleAccountButton;
	/**
	 * Static handle to the latest created instance, assigned in onCreate.
	 */
	public static Activity currentActivity;
	/**
	 * Progress dialog shared by the two Google tasks: GoogleLoginTask creates it, and either that
	 * task or GoogleServerLoginTask cancels it, depending on whether a token was obtained.
	 */
	private Dialog progressDialog;

	public PreLogin() {
	}

	/**
	 * Entry point of Google sign-in, re-run after each picker choice and after each successful
	 * resolution result. Without an account it only opens the picker, whose choice calls back
	 * here; offline it shows a string resource as a toast and starts nothing.
	 */
	private void signInWithGoogle() {
		if (this.accountEmail == null) {
			showAccountPicker();
		} else if (AppBellarel.getInstance().isOnline()) {
			// The scope asks Google for a profile access token; the task keeps its own references
			// to the email and scope, so reassigning the field later does not change this request.
			new GoogleLoginTask(this, this.accountEmail,
					"oauth2:https://www.googleapis.com/auth/userinfo.profile")
					.execute(new Void[0]);
		} else {
			Toast.makeText(this.activity,
					this.activity.getString(2131821160), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds a new email login dialog on every call, so emailField and passwordField always point
	 * at the newest dialog's views, which EmailLoginTask reads in its constructor.
	 */
	private void showEmailLoginDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this.activity).create();
		final View inflate = getLayoutInflater().inflate(2131492982, null);
		dialog.setView(inflate);
		dialog.setCancelable(true);
		this.emailField = (AutoCompleteTextView) inflate
				.findViewById(2131296676);
		this.passwordField = (EditText) inflate.findViewById(2131297058);
		// Resets the font so the password field shows the default face rather than the one
		// password input would otherwise get.
		this.passwordField.setTypeface(Typeface.DEFAULT);
		final TextView textView = (TextView) inflate
				.findViewById(2131296517);
		// The recovery link carries over whatever email was typed and closes this dialog, leaving
		// the recovery dialog as the only one open.
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showRecoverPasswordDialog(emailField.getText()
						.toString());
				dialog.dismiss();
			}
		});
		final FrameLayout loginButton = (FrameLayout) inflate
				.findViewById(2131296482);
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Both fields must be non-empty; with either one empty the click does nothing and
				// the dialog stays open for correction.
				if (!SportsHelper.isNotEmpty(PreLogin.this.emailField
						.getText().toString())) {
					return;
				}
				if (SportsHelper.isNotEmpty(PreLogin.this.passwordField
						.getText().toString())) {
					Analytics.trackEvent("UX", "login", "login-bellarel");
					// The array passed to start becomes the background parameters: index 0 is the
					// email and index 1 the password, matching requestEmailLogin.
					new EmailLoginTask()
							.start(new String[] { PreLogin.this.emailField.getText()
									.toString(), PreLogin.this.passwordField
									.getText().toString() });
					dialog.dismiss();
				}
			}
		});
		inflate.findViewById(2131296523).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openHelpLink(dialog, view);
			}
		});
		// Dismissing by any route, including the links and a submitted login, detaches the three
		// click listeners through clearDialogListeners.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				clearDialogListeners(textView, loginButton, inflate,
						dialogInterface);
			}
		});
		dialog.show();
	}

	/**
	 * Lists the device's distinct Google account names that look like email addresses, looks up a
	 * contact name for the first of them, and opens a single-choice dialog in which a valid pick
	 * starts Google sign-in.
	 */
	private void showGoogleAccountPicker() {
		final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(this).getAccountsByType(
				"com.google");
		ArrayList<String> emails = new ArrayList();
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				String possibleEmail = account.name;
				if (!emails.contains(possibleEmail)) {
					emails.add(possibleEmail);
				}
			}
		}
		// Cleared before each lookup so a name found earlier does not carry over; if no contact
		// row matches it stays empty, and GoogleServerLoginTask then derives the name from the
		// email.
		this.displayName = "";
		if (!emails.isEmpty() && emails.get(0) != null) {
			String[] params = new String[] { (String) emails.get(0) };
			// Queries contact email rows whose address column equals the first account email; only
			// that first account is looked up, whichever row the user later taps.
			Cursor people = getContentResolver().query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
					"data1 = ?", params, null);
			// ContentResolver.query can return null, so both the loop and the close below check
			// for it.
			while (people != null && people.moveToNext()) {
				people.getString(people
						.getColumnIndex("contact_id"));
				people.getString(people
						.getColumnIndex("data1"));
				String name = people.getString(people
						.getColumnIndex("display_name"));
				// keep the longest display name found for the account
				if (this.displayName == null
						|| name.length() > this.displayName.length()) {
					this.displayName = name;
				}
			}
			if (people != null) people.close();
		}
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(2131492892);
		dialog.setCancelable(true);
		((TextView) dialog.findViewById(2131297295))
				.setText(getString(2131821295));
		ListView listView = (ListView) dialog.findViewById(2131296853);
		final EmailAdapter adapter = new EmailAdapter(this, emails);
		listView.setAdapter(adapter);
		listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long j) {
						// Only a non-empty item matching the email pattern starts sign-in;
						// anything else leaves the dialog open.
						String item = (String) adapter.getItem(i);
						if (SportsHelper.isNotEmpty(item)
								&& emailPattern
										.matcher(item)
										.matches()) {
							PreLogin.this.accountEmail = item;
							signInWithGoogle();
							dialog.dismiss();
						}
					}
				});
		dialog.show();
	}

	/**
	 * Sends a VIEW intent for the URL the application returns for code 3, then closes the email
	 * login dialog.
	 */
	private void openHelpLink(AlertDialog dialog, View view) {
		startActivity(new Intent("android.intent.action.VIEW", Uri
				.parse(AppBellarel.getInstance().getUrl((byte) 3))));
		dialog.dismiss();
	}

	/**
	 * Run from the dismiss listener; afterwards the dialog's views no longer hold listeners that
	 * reference the dismissed dialog or this activity.
	 */
	private static void clearDialogListeners(TextView recoverButton,
			FrameLayout loginButton, View inflate, DialogInterface dialogInterface) {
		recoverButton.setOnClickListener(null);
		loginButton.setOnClickListener(null);
		inflate.findViewById(2131296523)
				.setOnClickListener(null);
	}

	/**
	 * Shows the password recovery dialog, prefilled with the login dialog's email when that was
	 * non-empty, and keeps it in loginDialog for RecoverAccountTask to close.
	 */
	private void showRecoverPasswordDialog(String email) {
		this.loginDialog = new AlertDialog.Builder(this.activity).create();
		View view = getLayoutInflater().inflate(2131493070, null);
		this.loginDialog.setView(view);
		// The keyboard resizes the dialog instead of covering the send button.
		this.loginDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.loginDialog.setCancelable(true);
		final AutoCompleteTextView emailInput = (AutoCompleteTextView) view
				.findViewById(2131296676);
		if (SportsHelper.isNotEmpty(email)) {
			emailInput.setText(email);
		}
		((FrameLayout) view.findViewById(2131296482))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// An empty email makes the send click do nothing; the dialog stays open
						// until the server accepts a request.
						if (SportsHelper.isNotEmpty(emailInput.getText()
								.toString())) {
							new RecoverAccountTask()
									.start(new String[] { emailInput.getText().toString() });
						}
					}
				});
		this.loginDialog.show();
	}

	/**
	 * Same account list as showGoogleAccountPicker but without the contact lookup, and with one
	 * extra row from a string resource.
	 */
	private void showAccountPicker() {
		final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(this).getAccountsByType(
				"com.google");
		ArrayList<String> list = new ArrayList();
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				String possibleEmail = account.name;
				if (!list.contains(possibleEmail)) {
					list.add(possibleEmail);
				}
			}
		}
		// Appended after the accounts, so it is always the last row, even when the device has no
		// Google accounts.
		list.add(getString(2131821259));
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(2131492892);
		dialog.setCancelable(true);
		((TextView) dialog.findViewById(2131297295))
				.setText(getString(2131820770));
		final ArrayList<String> arrayList = list;
		ListView listView = (ListView) dialog.findViewById(2131296853);
		final EmailAdapter adapter = new EmailAdapter(this, arrayList);
		listView.setAdapter(adapter);
		listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long j) {
						// A row passing the email check starts Google sign-in as in the other
						// picker; any other row falls through to the registration form below.
						String item = (String) adapter.getItem(i);
						if (SportsHelper.isNotEmpty(item)
								&& emailPattern
										.matcher(item)
										.matches()) {
							PreLogin.this.accountEmail = item;
							signInWithGoogle();
							dialog.dismiss();
							return;
						}
						// the extra entry opens the email registration form
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
								PreLogin.this.activity);
						View inflate = PreLogin.this.getLayoutInflater()
								.inflate(2131493075, null);
						dialogBuilder.setView(inflate);
						dialogBuilder.setCancelable(true);
						// These fields are read on each click rather than once, so edits made
						// after the form opens are the ones sent.
						final EditText nameField = (EditText) inflate
								.findViewById(2131296968);
						final EditText emailInput = (EditText) inflate
								.findViewById(2131296676);
						final EditText passwordInput = (EditText) inflate
								.findViewById(2131297058);
						((FrameLayout) inflate
								.findViewById(2131296466))
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View view) {
										// Name, email and password must all be non-empty; their
										// order in the array is the order requestRegistration
										// reads them.
										if (SportsHelper.isNotEmpty(nameField
												.getText().toString())
												&& SportsHelper
														.isNotEmpty(emailInput
																.getText()
																.toString())
												&& SportsHelper
														.isNotEmpty(passwordInput
																.getText()
																.toString())) {
											new RegisterTask()
													.start(new String[] { nameField
															.getText()
															.toString(),
															emailInput
																	.getText()
																	.toString(),
															passwordInput
																	.getText()
																	.toString() });
										}
									}
								});
						((TextView) inflate
								.findViewById(2131297241))
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View view) {
										// Opens the same code 3 URL as openHelpLink, without
										// closing the registration form.
										Intent intent = new Intent(
												"android.intent.action.VIEW",
												Uri.parse(AppBellarel.getInstance().getUrl(
														(byte) 3)));
										PreLogin.this
												.startActivity(intent);
									}
								});
						// The picker dialog is not dismissed on this path, so it stays beneath the
						// registration form.
						dialogBuilder.show();
					}
				});
		dialog.show();
	}

	/**
	 * Called from GoogleLoginTask's worker thread, so the UI work is posted to the main thread.
	 * Both branches use request code 1001, which onActivityResult answers with a new
	 * signInWithGoogle on RESULT_OK; other exception types show nothing.
	 */
	public void handleAuthException(final Exception exception) {
		runOnUiThread(new Runnable() {
			public void run() {
				// GooglePlayServicesAvailabilityException is a subclass of
				// UserRecoverableAuthException, so it must be tested first or the second branch
				// would take it.
				if (exception instanceof GooglePlayServicesAvailabilityException) {
					GooglePlayServicesUtil.getErrorDialog(
							((GooglePlayServicesAvailabilityException) exception)
									.getConnectionStatusCode(),
							PreLogin.this, 1001).show();
				} else if (exception instanceof UserRecoverableAuthException) {
					startActivityForResult(
							((UserRecoverableAuthException) exception).getIntent(), 1001);
				}
			}
		});
	}

	/**
	 * Code 1000 carries the chosen account name in "authAccount"
	 * and restarts sign-in with it. Codes 1001 and 1002 only retry with the email already stored.
	 * Cancelled results do nothing.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		if (requestCode == 1000) {
			if (responseCode == RESULT_OK) {
				// The returned account replaces the stored one, so the retry goes straight to the
				// token request instead of reopening the picker.
				this.accountEmail = data.getStringExtra("authAccount");
				signInWithGoogle();
			}
		} else if ((requestCode == 1002 || requestCode == 1001)
				&& responseCode == RESULT_OK) {
			signInWithGoogle();
		}
	}

	/**
	 * Compares the clicked view with each stored button; each branch matches a different button,
	 * so one action runs per click.
	 */
	public void onClick(View view) {
		if (view == this.loginEmailButton) {
			showEmailLoginDialog();
		}
		// Guest login needs no input, so the task starts at once with an empty parameter array.
		if (view == this.guestButton) {
			Analytics.trackEvent("UX", "login", "login-invitado");
			new GuestLoginTask()
					.start(new String[0]);
		}
		if (view == this.googleAccountButton) {
			showGoogleAccountPicker();
		}
		if (view == this.registerButton) {
			showAccountPicker();
		}
	}

	/**
	 * Registers this activity on the application singleton, stops UpdateService and wires the four
	 * buttons to onClick; the Google button's visibility comes from a resource value.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2131492983);
		AppBellarel.getInstance().setCurrentActivity(this);
		this.context = this;
		this.activity = this;
		stopService(new Intent(this.context, UpdateService.class));
		this.loginEmailButton = (Button) findViewById(2131296494);
		this.loginEmailButton.setOnClickListener(this);
		this.registerButton = (Button) findViewById(2131296518);
		this.registerButton.setOnClickListener(this);
		this.guestButton = (Button) findViewById(2131296684);
		this.guestButton.setOnClickListener(this);
		this.googleAccountButton = (Button) findViewById(2131296488);
		this.googleAccountButton.setOnClickListener(this);
		ViewUtils.setVisibilityFromResource(this.googleAccountButton, 2131034116);
		// Assigned through an instance, but the field is static and shared by every instance.
		this.currentActivity = this;
	}

	protected void onResume() {
		super.onResume();
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Posts the email and password to the login endpoint, turns the reply into a Session, and on
	 * success stores it and opens the main screen.
	 */
	private class EmailLoginTask extends BackgroundTask {
		private final String endpoint = "login";
		private final String email;
		private final String password;
		/**
		 * Created in onPreExecute and closed only in handleEmailLoginResult.
		 */
		Dialog progressDialog;

		@Override
		protected Object doInBackground(Object[] array) {
			return requestEmailLogin((String[]) array);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleEmailLoginResult((Session) result);
		}

		/**
		 * Clears the user, profile, session, settings, favorites and logged-in flag before the
		 * request, so a failed attempt leaves the app logged out rather than in the previous
		 * account.
		 */
		@Override
		protected void onPreExecute() {
			this.progressDialog = DialogUtils.createProgressDialog(PreLogin.this.activity);
			AppBellarel.getInstance().setUser(null);
			AppBellarel.getInstance().setProfile(null);
			AppBellarel.getInstance().setSession(null);
			AppBellarel.getInstance().setLoggedIn(false);
			AppBellarel.getInstance().resetData();
			AppBellarel.getInstance().setSettings(null);
			AppBellarel.getInstance().setFavorites(null);
		}

		/**
		 * Reads both fields at construction on the main thread, so saveCredentials later gets the
		 * same values sent in the request.
		 */
		private EmailLoginTask() {
			email = PreLogin.this.emailField.getText().toString();
			password = PreLogin.this.passwordField.getText().toString();
		}

		protected Session requestEmailLogin(String... params) {
			// Any exception while building, sending or parsing is logged through Prefs and becomes
			// null, which the result handler reports with the generic error string.
			try {
				JSONObject args = new JSONObject();
				args.put("client_id", 2);
				args.put("email", params[0]);
				args.put("password", params[1]);
				return ServiceParser.parseSession(ApiRequest.post(this.endpoint, args));
			} catch (Exception e) {
				Prefs.logMessage("Error: " + e.toString());
				return null;
			}
		}

		/**
		 * Null shows the generic error string; a successful Session is stored, credentials are
		 * saved with an empty name, and the main screen replaces this one. An unsuccessful Session
		 * only closes the progress dialog.
		 */
		protected void handleEmailLoginResult(Session result) {
			this.progressDialog.cancel();
			try {
				if (result == null) {
					Toast.makeText(PreLogin.this.activity,
							PreLogin.this.activity.getString(2131821160), Toast.LENGTH_LONG)
							.show();
				} else if (result.isSuccess()) {
					AppBellarel.getInstance().setSession(result);
					AppBellarel.getInstance().saveCredentials("", email, password);
					AppBellarel.getInstance().setGuest(false);
					AppBellarel.getInstance().setLoggedIn(true);
					Intent intent = new Intent(PreLogin.this.activity,
							Principal.class);
					PreLogin.this.startActivity(intent);
					PreLogin.this.finish();
				}
			} catch (Exception e) {
				Toast.makeText(PreLogin.this.activity,
						PreLogin.this.activity.getString(2131821160), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Requests a guest session with only client_id; unlike the other login tasks it does not clear
	 * the previous user state first.
	 */
	private class GuestLoginTask extends BackgroundTask {
		private final String endpoint = "login/invitado";
		private Dialog progressDialog;

		private GuestLoginTask() {
		}

		@Override
		protected Object doInBackground(Object[] array) {
			return requestGuestLogin((String[]) array);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleGuestLoginResult((Session) result);
		}

		@Override
		protected void onPreExecute() {
			this.progressDialog = DialogUtils.createProgressDialog(PreLogin.this.activity);
		}

		protected Session requestGuestLogin(String... params) {
			try {
				JSONObject args = new JSONObject();
				args.put("client_id", 2);
				return ServiceParser.parseSession(ApiRequest.post(this.endpoint, args));
			} catch (Exception e) {
				Prefs.logMessage("Error: " + e.toString());
				return null;
			}
		}

		/**
		 * Success marks the app as guest and not logged in before opening the main screen; a
		 * refused Session shows the server's message, and null or a thrown exception shows the
		 * generic error string.
		 */
		protected void handleGuestLoginResult(Session result) {
			this.progressDialog.cancel();
			Intent intent;
			try {
				if (result != null) {
					if (result.isSuccess()) {
						AppBellarel.getInstance().setSession(result);
						AppBellarel.getInstance().setGuest(true);
						AppBellarel.getInstance().setLoggedIn(false);
						intent = new Intent(PreLogin.this.context,
								Principal.class);
						PreLogin.this.startActivity(intent);
						PreLogin.this.finish();
						return;
					}
					Toast.makeText(PreLogin.this.context,
							result.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}
				Toast.makeText(PreLogin.this.context, PreLogin.this.context.getString(2131821160),
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Toast.makeText(PreLogin.this.context,
						PreLogin.this.context.getString(2131821160), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Fetches a Google access token and account id on a worker thread, since GoogleAuthUtil calls
	 * block on the network, then hands off to GoogleServerLoginTask.
	 */
	public class GoogleLoginTask extends AsyncTask {
		String scope;
		Activity activity;
		String accountEmail;

		GoogleLoginTask(Activity activity, String accountEmail, String scope) {
			this.activity = activity;
			this.scope = scope;
			this.accountEmail = accountEmail;
		}

		@Override
		protected Object doInBackground(Object[] array) {
			return runGoogleLogin((Void[]) array);
		}

		@Override
		protected void onPostExecute(Object result) {
			onGoogleLoginFinished((Void) result);
		}

		@Override
		protected void onPreExecute() {
			// Not cancellable, so the user cannot dismiss it while the token fetch and the
			// following server login run.
			PreLogin.this.progressDialog = DialogUtils.createProgressDialog(PreLogin.this.activity);
			PreLogin.this.progressDialog.setCancelable(false);
		}

		/**
		 * Runs both fetches in order, and the id fetch runs even when the token came back null;
		 * results travel only through the shared fields, so the return value is always null.
		 */
		protected Void runGoogleLogin(Void... params) {
			PreLogin.this.accessToken = fetchAccessToken();
			PreLogin.this.googleUserId = fetchUserId();
			return null;
		}

		/**
		 * A token is the only condition for continuing, and the server task then owns the progress
		 * dialog. Without one the dialog closes here, and any resolution screen opened by
		 * handleAuthException carries the retry.
		 */
		protected void onGoogleLoginFinished(Void unused) {
			if (PreLogin.this.accessToken != null) {
				Analytics.trackEvent("UX", "login", "login-google");
				new GoogleServerLoginTask()
						.start(new String[0]);
				return;
			}
			PreLogin.this.progressDialog.cancel();
		}

		/**
		 * A recoverable failure goes to handleAuthException before returning null;
		 * GoogleAuthException and IOException return null with no message.
		 */
		protected String fetchAccessToken() {
			try {
				return GoogleAuthUtil.getToken(this.activity, this.accountEmail, this.scope);
			} catch (UserRecoverableAuthException e) {
				PreLogin.this.handleAuthException(e);
				return null;
			} catch (GoogleAuthException | java.io.IOException e2) {
				return null;
			}
		}

		/**
		 * Same failure handling as fetchAccessToken, ending in null for every failure.
		 */
		protected String fetchUserId() {
			try {
				return GoogleAuthUtil.getAccountId(this.activity,
						this.accountEmail);
			} catch (UserRecoverableAuthException e) {
				PreLogin.this.handleAuthException(e);
			} catch (GoogleAuthException | java.io.IOException e2) {
			}
			return null;
		}
	}

	/**
	 * Sends the Google identity to the server and, when a Session results, logs the user in and
	 * opens the main screen.
	 */
	private class GoogleServerLoginTask extends BackgroundTask {
		private final ApiRequest request;

		@Override
		protected Object doInBackground(Object[] array) {
			return requestGoogleLogin((String[]) array);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleGoogleLoginResult((ApiResult) result);
		}

		/**
		 * Clears stored user state as EmailLoginTask does; it creates no progress dialog because
		 * it reuses the one GoogleLoginTask left open.
		 */
		@Override
		protected void onPreExecute() {
			AppBellarel.getInstance().setUser(null);
			AppBellarel.getInstance().setProfile(null);
			AppBellarel.getInstance().setSession(null);
			AppBellarel.getInstance().setLoggedIn(false);
			AppBellarel.getInstance().resetData();
			AppBellarel.getInstance().setSettings(null);
			AppBellarel.getInstance().setFavorites(null);
		}

		private GoogleServerLoginTask() {
			this.request = new ApiRequest();
		}

		protected ApiResult requestGoogleLogin(String... params) {
			try {
				this.request.setPath("google/login");
				this.request.putInt("client_id", 2);
				this.request.putString("uid", PreLogin.this.googleUserId);
				if (SportsHelper.isNotEmpty(PreLogin.this.displayName)) {
					this.request.putString("name", PreLogin.this.displayName);
				} else {
					this.request.putString("name", PreLogin.this.accountEmail.split("@")[0]);
				}
				this.request.putString("email", PreLogin.this.accountEmail);
				this.request.putString("access_token", PreLogin.this.accessToken);
				this.request.putInt("client_id", 2);
				// An exception anywhere here, such as from split on a null accountEmail, returns
				// null, which the handler shows as the generic error.
				return ServiceParser.parseResponse(this.request.execute(5));
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * A null result closes the dialog and shows the generic error. Otherwise a Session is
		 * built only from a successful result; a refused result or a JSONException leaves it null,
		 * the stored session is cleared, and the dialog closes with no message.
		 */
		protected void handleGoogleLoginResult(ApiResult result) {
			Intent intent;
			if (result != null) {
				Session session = null;
				try {
					if (!result.isSuccess()) {
						AppBellarel.getInstance().setSession(null);
					} else {
						session = new Session(result);
					}
				} catch (JSONException e) {
					AppBellarel.getInstance().setSession(null);
				}
				AppBellarel.getInstance().setSession(session);
				PreLogin.this.progressDialog.cancel();
				if (session != null) {
					try {
						// Only a Session that itself reports success sets the login flags and
						// replaces this screen with the main one.
						if (session.isSuccess()) {
							AppBellarel.getInstance().setGuest(false);
							AppBellarel.getInstance().setLoggedIn(true);
							if (result.getData().has("registro") && "1".equals(result.getData().getString("registro"))) {
								boolean aux = Prefs.enabled;
							}
							intent = new Intent(PreLogin.this.activity,
									Principal.class);
							PreLogin.this.startActivity(intent);
							PreLogin.this.finish();
						}
					} catch (Exception e) {
						Toast.makeText(PreLogin.this.activity,
								PreLogin.this.activity.getString(2131821160), Toast.LENGTH_LONG).show();
					}
				}
			} else {
				PreLogin.this.progressDialog.cancel();
				Toast.makeText(PreLogin.this.activity,
						PreLogin.this.activity.getString(2131821160), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Sends the email to the account recovery endpoint; on success it shows the server's message
	 * and closes the recovery dialog held in loginDialog.
	 */
	private class RecoverAccountTask extends BackgroundTask {
		Dialog progressDialog;
		private final ApiRequest request;

		@Override
		protected Object doInBackground(Object[] array) {
			return requestPasswordRecovery((String[]) array);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleRecoveryResult((ApiResult) result);
		}

		@Override
		protected void onPreExecute() {
			this.progressDialog = DialogUtils.createProgressDialog(PreLogin.this.activity);
		}

		/**
		 * A new ApiRequest is built for each task, so each click sends a request carrying only
		 * that click's email.
		 */
		private RecoverAccountTask() {
			this.request = new ApiRequest("usuarios/recuperar_cuenta");
		}

		protected ApiResult requestPasswordRecovery(String... params) {
			try {
				this.request.putString("email", params[0]);
				return ServiceParser.parseResponse(this.request.execute(5));
			} catch (Exception e) {
				Prefs.logMessage("Error: " + e.toString());
				return null;
			}
		}

		/**
		 * A refused or null result only closes the progress dialog, leaving the recovery dialog
		 * open for another try; an exception while reading the result shows the generic error.
		 */
		protected void handleRecoveryResult(ApiResult result) {
			this.progressDialog.cancel();
			if (result != null) {
				try {
					if (result.isSuccess()) {
						Toast.makeText(PreLogin.this.activity,
								result.getMessage(), Toast.LENGTH_LONG).show();
						PreLogin.this.loginDialog.dismiss();
						return;
					}
					return;
				} catch (Exception e) {
					Toast.makeText(PreLogin.this.activity,
							PreLogin.this.activity.getString(2131821160), Toast.LENGTH_LONG)
							.show();
					return;
				}
			}
			return;
		}
	}

	/**
	 * Registers a new account by email and, on success, logs it in and opens the account
	 * completion screen.
	 */
	private class RegisterTask extends BackgroundTask {
		Dialog progressDialog;
		private final String endpoint = "registro";
		/**
		 * These start empty and are filled from the parameters in requestRegistration on the
		 * worker thread, before handleRegistrationResult reads them on the main thread.
		 */
		String name = "";
		String email = "";
		String password = "";

		private RegisterTask() {
		}

		@Override
		protected Object doInBackground(Object[] array) {
			return requestRegistration((String[]) array);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleRegistrationResult((Session) result);
		}

		/**
		 * Clears stored user state before the request, as the login tasks do, so a failed
		 * registration leaves the app logged out.
		 */
		@Override
		protected void onPreExecute() {
			this.progressDialog = DialogUtils.createProgressDialog(PreLogin.this.activity);
			AppBellarel.getInstance().setUser(null);
			AppBellarel.getInstance().setProfile(null);
			AppBellarel.getInstance().setSession(null);
			AppBellarel.getInstance().setLoggedIn(false);
			AppBellarel.getInstance().resetData();
			AppBellarel.getInstance().setSettings(null);
			AppBellarel.getInstance().setFavorites(null);
		}

		/**
		 * params holds the name, email and password in that order, as built by the registration
		 * form.
		 */
		protected Session requestRegistration(String... params) {
			try {
				JSONObject args = new JSONObject();
				this.name = params[0];
				this.email = params[1];
				this.password = params[2];
				args.put("name", params[0]);
				args.put("email", params[1]);
				args.put("password", params[2]);
				args.put("client_id", 2);
				return ServiceParser.parseSession(ApiRequest.post(this.endpoint, args));
			} catch (Exception e) {
				Prefs.logMessage("Error: " + e.toString());
				return null;
			}
		}

		/**
		 * A Session the server accepted counts as a registered account (a refusal, such as an email
		 * already registered, shows the server's message). Credentials are saved with the
		 * values captured in requestRegistration, and the user goes to complete their account data
		 * with "principal" set to false.
		 */
		protected void handleRegistrationResult(Session result) {
			Intent intent;
			this.progressDialog.cancel();
			// A null result matches neither branch, so only the progress dialog closes.
			if (result != null && !result.isSuccess()) {
				Toast.makeText(PreLogin.this.activity, result.getMessage(), Toast.LENGTH_LONG).show();
			} else if (result != null) {
				try {
					Analytics.trackEvent("UX", "registro", "registro-email");
					AppBellarel.getInstance().setSession(result);
					AppBellarel.getInstance().saveCredentials(this.name, this.email, this.password);
					AppBellarel.getInstance().setGuest(false);
					AppBellarel.getInstance().setLoggedIn(true);
					intent = new Intent(PreLogin.this.activity,
							CompletarDatosCuentaActivity.class);
					Bundle bundle = new Bundle();
					// The new user's id comes from the Session; the email and name are the values
					// that were sent to the server.
					bundle.putInt("id", result.getUserId());
					bundle.putString("correo", this.email);
					bundle.putString("nombre", this.name);
					bundle.putBoolean("principal", false);
					intent.putExtras(bundle);
					PreLogin.this.startActivity(intent);
					PreLogin.this.finish();
				} catch (Exception e) {
					Toast.makeText(PreLogin.this.activity,
							PreLogin.this.activity.getString(2131821160), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
