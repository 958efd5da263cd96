/*
 * Feeds MyFirebaseMessagingService a notification message built from a raw bundle. It then checks
 * the posted notification's text and channel, and that its immutable content intent opens
 * Notificaciones with the "push" extra. Last, it checks that onNewToken keeps the new token in
 * default shared preferences with the sent flag cleared.
 */
package com.bellarel.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.bellarel.app.Notificaciones;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push (issue 14): a received message becomes a notification on a channel that opens Notificaciones; a new token is kept for upload. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void messageShowsNotificationAndTokenIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService s = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle b = new Bundle();
        // RemoteMessage reads its notification payload from keys with the gcm.n. prefix; the body
        // key gives the text that is expected back.
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.body", "Tienes un partido mañana");
        s.onMessageReceived(new RemoteMessage(b));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Tienes un partido mañana", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Notificaciones.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("push", false));
        assertTrue((shadowOf(n.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);

        s.onNewToken("token-2");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("token-2", prefs.getString("fcmToken", null));
        // The default here is true, so the assertion passes only if the flag was written as false.
        assertFalse(prefs.getBoolean("sentFcmTokenToServer", true));
    }
}
