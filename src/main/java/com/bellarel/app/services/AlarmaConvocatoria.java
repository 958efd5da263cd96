/*
 * Posts reminders about matches whose availability answer is still pending, driven by a repeating
 * wake-up alarm. scheduleAlarm and cancelAlarm build the same broadcast PendingIntent aimed at
 * this receiver, so one call replaces or removes what the other set. Each firing runs onReceive,
 * which holds a partial wake lock and checks the user session. It then reads the pending matches
 * that AlarmaPendientes stores in BellarelDatabase and shows either one summary notification or one
 * detailed notification with answer buttons. Both kinds use notification id 0, so at most one of
 * them is visible at a time.
 */
package com.bellarel.app.services;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import ipc.PendingIntentFlags;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import app.analytics.Analytics;
import app.database.BellarelDatabase;
import app.model.Match2;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.JugarPartidoTorneoDetalle;
import com.bellarel.app.Notificaciones;
import com.bellarel.app.R;

import java.util.ArrayList;

public class AlarmaConvocatoria extends BroadcastReceiver {

    /**
     * Cancels by rebuilding the PendingIntent from scheduleAlarm with the same component, request
     * code 0 and flags. AlarmManager matches on that equality, so this Intent must stay identical
     * to the one in scheduleAlarm or the alarm keeps running.
     */
    public void cancelAlarm(Context context)
    {
        Intent intent = new Intent(context, AlarmaConvocatoria.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntentFlags.IMMUTABLE_FLAG);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    public void scheduleAlarm(Context context) {

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmaConvocatoria.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0,
                alarmIntent, PendingIntentFlags.IMMUTABLE_FLAG);

        // Elapsed realtime is used so the schedule ignores wall-clock changes and keeps counting
        // while the device sleeps.
        long firstMillis = SystemClock.elapsedRealtime();

        // The first fire comes 16 * 60 * 1000 = 960,000 ms (16 minutes) from now, then roughly
        // every 12 * 60 * 60 * 1000 = 43,200,000 ms (12 hours). Inexact lets the system batch it,
        // and the WAKEUP type wakes the device. Calling this again replaces the existing alarm and
        // restarts the 16-minute delay.
        manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstMillis + (16 * 60 * 1000), 12 * 60 * 60 * 1000, pending);

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The partial wake lock keeps the CPU running while the database is read and the
        // notification is built. It has no timeout, so only the release at the end of the method
        // frees it.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "exampleapp:alarm-convocatoria");
        wakeLock.acquire();

        NotificationManager mNotificationManager;

        try {

            // Nothing is shown unless all four session checks pass; otherwise the method only
            // takes and releases the wake lock.
            if (AppBellarel.getInstance().isLoggedIn()
                    && AppBellarel.getInstance().isNotificationsEnabled()
                    && !AppBellarel.getInstance().isGuest()
                    && AppBellarel.getInstance().getCurrentUser() != null) {

                BellarelDatabase dbh = BellarelDatabase.getInstance(context);
                // Reads the list written by the AlarmaPendientes task. A null or empty result
                // falls through both branches and leaves any existing notification in place.
                ArrayList<Match2> pendingNotifications = dbh.getPendingMatchesToNotify();

                // Two or more pending matches give a single summary notification; for example, 3
                // matches produce a title of "3 " followed by the disponibilidad_partidos string.
                if (pendingNotifications != null && pendingNotifications.size() > 1) {

                    // The analytics call has its own try block, so a tracking failure cannot stop
                    // the notification from being posted.
                    try {
                        if (!Prefs.enabled)
                            Analytics.trackEvent("push", "send", "availability");
                    } catch (Exception e) {}

                    // Tapping the summary opens Notificaciones with push and push_convocatoria
                    // set; FLAG_ONE_SHOT lets the PendingIntent fire only once.
                    Intent pushNotificationIntent = new Intent(context, Notificaciones.class);
                    Bundle options = new Bundle();
                    options.putBoolean("push", true);
                    options.putBoolean("push_convocatoria", true);
                    pushNotificationIntent.putExtras(options);

                    pushNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pushPendingIntent = PendingIntent.getActivity(context, 0, pushNotificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntentFlags.IMMUTABLE_FLAG);

                    String channelId = context.getString(R.string.app_channel1);
                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                            .setSmallIcon(R.drawable.ic_stat_notification)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.ic_launcher_background))
                            .setContentTitle(pendingNotifications.size() + " " + context.getString(R.string.disponibilidad_partidos))
                            .setContentText(context.getString(R.string.push_convocarte))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.push_convocarte)))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pushPendingIntent);

                    mNotificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);

                    // Notification channels exist from Android O on, and the channel is registered
                    // before notify. Repeating this on every firing is allowed, because creating a
                    // channel whose id already exists does not reset the user's settings for it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        var importance = NotificationManager.IMPORTANCE_DEFAULT;
                        var channelName = context.getString(R.string.app_general_channel_desc);

                        var channel = new NotificationChannel(channelId, channelName, importance);

                        mNotificationManager.createNotificationChannel(channel);
                    }

                    // Cancelling id 0 first removes whichever notification holds that id,
                    // including one posted by MyFirebaseMessagingService, which uses the same id.
                    mNotificationManager.cancel(0);
                    mNotificationManager.notify(0, builder.build());

                } else if (pendingNotifications != null && pendingNotifications.size() == 1) {

                    // Unlike the summary branch, this call is neither filtered by Prefs.enabled
                    // nor wrapped on its own. An exception here jumps to the outer catch, and no
                    // notification is posted.
                    Analytics.trackEvent("push", "send", "availability");

                    Match2 match = pendingNotifications.get(0);

                    Intent notificationIntent;
                    Bundle data;

                    // Tapping opens the match; the actions set attendance 1 (yes), 2 (maybe) or 3 (no)
                    notificationIntent = new Intent(context, JugarPartidoTorneoDetalle.class);
                    data = new Bundle();
                    data.putInt("partido_id", match.getMatchId());
                    data.putInt("tipo_competicion", match.getCompetitionType());
                    data.putBoolean("push_convocatoria", true);
                    notificationIntent.putExtras(data);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // All four PendingIntents use request code 0 and no FLAG_UPDATE_CURRENT, and
                    // PendingIntent equality ignores extras. The tap intent has no action and each
                    // answer intent below sets its own action string, so those actions are what
                    // keep the four apart and stop them sharing the first one's extras.
                    PendingIntent pushOnClickPI = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntentFlags.IMMUTABLE_FLAG);

                    notificationIntent = new Intent(context, JugarPartidoTorneoDetalle.class);
                    data = new Bundle();
                    data.putInt("partido_id", match.getMatchId());
                    data.putInt("tipo_competicion", match.getCompetitionType());
                    data.putInt("asignar_estado_convocatoria", 1);
                    data.putBoolean("push_convocatoria", true);
                    notificationIntent.putExtras(data);
                    notificationIntent.setAction("com.bellarel.app.asistencia_si");
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pushOnClickPIConvocado = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntentFlags.IMMUTABLE_FLAG);

                    notificationIntent = new Intent(context, JugarPartidoTorneoDetalle.class);
                    data = new Bundle();
                    data.putInt("partido_id", match.getMatchId());
                    data.putInt("tipo_competicion", match.getCompetitionType());
                    data.putInt("asignar_estado_convocatoria", 2);
                    data.putBoolean("push_convocatoria", true);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notificationIntent.putExtras(data);
                    notificationIntent.setAction("com.bellarel.app.asistencia_quiza");
                    PendingIntent pushOnClickPIPrebaja = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntentFlags.IMMUTABLE_FLAG);

                    notificationIntent = new Intent(context, JugarPartidoTorneoDetalle.class);
                    data = new Bundle();
                    data.putInt("partido_id", match.getMatchId());
                    data.putInt("tipo_competicion", match.getCompetitionType());
                    data.putInt("asignar_estado_convocatoria", 3);
                    data.putBoolean("push_convocatoria", true);
                    notificationIntent.putExtras(data);
                    notificationIntent.setAction("com.bellarel.app.asistencia_no");
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pushOnClickPIBaja = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntentFlags.IMMUTABLE_FLAG);

                    String messageText = "";
                    // Builds up to three lines. For example, sport "Football", teams A and B, time
                    // "18:00" and an empty location give "Football - A VS B", a newline, the
                    // formatted date, then " - 18:00". Time and location are added only when
                    // SportsHelper.isNotEmpty accepts them.
                    messageText = match.getSportName() + " - " + match.getCaptain1Name() + " VS " + match.getCaptain2Name() + "\n";
                    messageText += SportsHelper.formatDate(context, match.getMatchDate());
                    if (SportsHelper.isNotEmpty(match.getHour()))
                        messageText += " - " + match.getHour();
                    if (SportsHelper.isNotEmpty(match.getPlace()))
                        messageText += "\n" + match.getPlace();

                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // Tapping the body opens the match through pushOnClickPI, while the three
                    // actions carry the answer values 1, 2 and 3 in that order.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(
                            context, context.getString(R.string.app_channel1))
                            .setSmallIcon(R.drawable.ic_stat_notification)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.ic_launcher_background))
                            .setContentTitle(context.getString(R.string.push_convocarte))
                            .setContentText(messageText)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(messageText))
                            .setAutoCancel(true).setSound(defaultSoundUri)
                            .setContentIntent(pushOnClickPI)
                            .setColor(context.getResources().getColor(R.color.colorPrimary))
                            .addAction(R.drawable.ic_check_24px, context.getString(R.string.disponibilidad_convocado), pushOnClickPIConvocado)
                            .addAction(R.drawable.ic_error_24px, context.getString(R.string.disponibilidad_prebaja), pushOnClickPIPrebaja)
                            .addAction(R.drawable.ic_close_24px, context.getString(R.string.baja), pushOnClickPIBaja);

                    mNotificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        mNotificationManager.createNotificationChannel(new NotificationChannel(context.getString(R.string.app_channel1),
                                context.getString(R.string.app_general_channel_desc), NotificationManager.IMPORTANCE_DEFAULT));

                    // This uses the same id 0 as the summary branch, so a single-match
                    // notification replaces an earlier summary and the reverse.
                    mNotificationManager.cancel(0);
                    mNotificationManager.notify(0, builder.build());

                }

            }

        } catch (Exception e) {}

        // Every Exception inside is caught, so this release is reached even when the database read
        // or the notification fails.
        wakeLock.release();
    }
}
