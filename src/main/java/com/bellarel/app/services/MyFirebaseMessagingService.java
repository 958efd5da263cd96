/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message is logged, and its
 * notification text, when present, is shown as a system notification that opens Notificaciones.
 * Each refreshed token is stored in the default shared preferences together with a flag marking it
 * as not yet sent to the server. Notifications use id 0, the same id AlarmaConvocatoria uses, so
 * the latest post from either replaces the other.
 */
package com.bellarel.app.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import ipc.PendingIntentFlags;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import app.sports.util.Prefs;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bellarel.app.Notificaciones;
import com.bellarel.app.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	/**
	 * This is assigned only in saveToken, so it stays null in this instance until a token refresh
	 * happens.
	 */
	private SharedPreferences prefs;

	/**
	 * Called when message is received.
	 */
	@Override
	public void onMessageReceived(RemoteMessage message) {
		Prefs.logMessage("From: " + message.getFrom());

		// Check if message contains a data payload.
		if (message.getData().size() > 0) {
			Prefs.logMessage("Message data payload: " + message.getData());

			// The data check and the notification check are independent, so one message can go
			// through both.
			handleDataPayload();

		}

		// Check if message contains a notification payload.
		if (message.getNotification() != null) {
			Prefs.logMessage("Message Notification Body: " + message.getNotification().getBody());
			// The same value that was just logged becomes the notification body.
			showNotification(message.getNotification().getBody());

		}
	}

	@Override
	public void onNewToken(String token) {
		Prefs.logMessage("Refreshed token: " + token);

		saveToken(token);
	}

	/**
	 * Hook for the data payload of FCM messages; currently does nothing.
	 */
	private void handleDataPayload() {

	}

	/**
	 * Save token
	 * @param token The new token.
	 */
	private void saveToken(String token) {

		// Each new token is saved with sentFcmTokenToServer reset to false, recording that the
		// stored token has not been sent yet. The two edits are committed by separate asynchronous
		// apply calls.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// save the token in shared preferences

		prefs.edit().putBoolean("sentFcmTokenToServer", false).apply();
		prefs.edit().putString("fcmToken", token).apply();

	}

	/**
	 * Create and show a simple notification containing the received FCM message.
	 *
	 */
	private void showNotification(String text) {

		Intent notificationIntent = new Intent(this, Notificaciones.class);
		Bundle options = new Bundle();

		options.putBoolean("push", true);
		notificationIntent.putExtras(options);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Only push is set here, not push_convocatoria; request code 0 with FLAG_ONE_SHOT lets the
		// tap fire once.
		PendingIntent pushOnClickPI = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntentFlags.IMMUTABLE_FLAG);

		String channelId = getString(R.string.app_channel1);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
				.setSmallIcon(R.drawable.ic_stat_notification)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher_background))
				.setContentTitle(getString(R.string.push_nombre))
				.setContentText(text)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pushOnClickPI);

		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// This registers the same channel id that AlarmaConvocatoria's summary branch uses, so
		// both share one channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			var importance = NotificationManager.IMPORTANCE_DEFAULT;
			var channelName = getString(R.string.app_general_channel_desc);

			var channel = new NotificationChannel(channelId, channelName, importance);

			mNotificationManager.createNotificationChannel(channel);
		}

		// No cancel comes first here, so posting with id 0 updates in place whatever notification
		// currently holds that id.
		mNotificationManager.notify(0, builder.build());
	}
}
