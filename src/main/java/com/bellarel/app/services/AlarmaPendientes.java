/*
 * Refreshes, once a day, the locally stored list of matches waiting for the user's availability
 * answer. Its alarm follows the same scheduling pattern as AlarmaConvocatoria. Each firing starts
 * FetchPendientesTask, which requests juegos/partidos_pendientes for the current user and writes a
 * non-empty result into BellarelDatabase, where AlarmaConvocatoria reads it.
 */
package com.bellarel.app.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import ipc.PendingIntentFlags;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;

import app.database.BellarelDatabase;
import app.model.Match2;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;

import com.bellarel.app.AppBellarel;

public class AlarmaPendientes extends BroadcastReceiver {

    public void cancelAlarm(Context context)
    {
        Intent intent = new Intent(context, AlarmaPendientes.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntentFlags.IMMUTABLE_FLAG);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    public void scheduleAlarm(Context context) {

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmaPendientes.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0,
                alarmIntent, PendingIntentFlags.IMMUTABLE_FLAG);

        long firstMillis = SystemClock.elapsedRealtime();

        // The first fire is 15 * 60 * 1000 = 900,000 ms from now, then about every 86,400,000 ms
        // (24 hours). When both alarms are scheduled together, this refresh is set one minute
        // before AlarmaConvocatoria's first check, though inexact delivery does not guarantee that
        // order.
        manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstMillis + (15 * 60 * 1000), 24 * 60 * 60 * 1000, pending);

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "exampleapp:alarm-pendientes");
        wakeLock.acquire();

        try {
            if (AppBellarel.getInstance().isLoggedIn()
                    && AppBellarel.getInstance().isNotificationsEnabled()
                    && !AppBellarel.getInstance().isGuest()
                    && AppBellarel.getInstance().getCurrentUser() != null) {

                // The wake lock covers only the session checks and starting the task; it is
                // released once execute returns, not when the task completes.
                new FetchPendientesTask(context).start();

            }

        } catch (Exception e) {}

        wakeLock.release();

    }

    private class FetchPendientesTask extends BackgroundTask<String, Void, Match2[]> {

        /**
         * The request is a field of the task, and each firing creates a new task, so every run
         * starts from a fresh parameter set.
         */
        private final ApiRequest request = new ApiRequest("juegos/partidos_pendientes");
        private BellarelDatabase matchStore;
        private Context context;

        public FetchPendientesTask(Context context) {
            this.context = context;
        }

        protected Match2[] fetchMatches(String... params) {
            try {

                // Any exception, for example from the user lookup, the send or the parse, is
                // caught below and turns into a null result.
                request.putInt("user_id", AppBellarel.getInstance().getCurrentUser().getUserId());

                return ServiceParser.parsePendingGames(request.execute(5));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;

        }

        protected void storeMatches(Match2[] matches) {
            try {

                // Only a non-empty array reaches the database. Null or empty leaves the stored
                // list unchanged, so stale matches stay until a later non-empty fetch replaces
                // them.
                if (matches != null && matches.length > 0) {

                    if (matches.length > 0)
                        matchStore.replacePendingMatches(matches);
                    else
                        matchStore.clearPendingMatches();

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        protected Match2[] doInBackground(String... params) {
            return fetchMatches(params);
        }

        @Override
        protected void onPostExecute(Match2[] matches) {
            storeMatches(matches);
        }

        @Override
        protected void onPreExecute() {
            // matchStore is set here and used only in storeMatches, so storing depends on this
            // having run first.
            this.matchStore = BellarelDatabase.getInstance(context);
        }

    }

}
