/*
 * Ties both periodic alarms to the login state. Starting the service while logged in schedules
 * AlarmaConvocatoria and AlarmaPendientes, and destroying it cancels both. The receiver instances
 * serve only as helpers for scheduleAlarm and cancelAlarm.
 */
package com.bellarel.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bellarel.app.AppBellarel;

public class UpdateService extends Service {

    AlarmaConvocatoria convocatoriaAlarm;
    AlarmaPendientes pendientesAlarm;

    public UpdateService() {
        this.convocatoriaAlarm = new AlarmaConvocatoria();
        this.pendientesAlarm = new AlarmaPendientes();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Stopping here when logged out leads to onDestroy, which cancels any alarms left from an
        // earlier session.
        if (!AppBellarel.getInstance().isLoggedIn())
            this.stopSelf();

    }

    @Override
    public void onDestroy() {

        convocatoriaAlarm.cancelAlarm(this);
        pendientesAlarm.cancelAlarm(this);
        super.onDestroy();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (AppBellarel.getInstance().isLoggedIn()) {
            convocatoriaAlarm.scheduleAlarm(this);
            pendientesAlarm.scheduleAlarm(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (AppBellarel.getInstance().isLoggedIn()) {
            convocatoriaAlarm.scheduleAlarm(this);
            pendientesAlarm.scheduleAlarm(this);
        }
        // START_STICKY asks the system to recreate the service after it is killed. Every start
        // reschedules both alarms, which replaces them and restarts their first-fire delays.
        return START_STICKY;
    }


}
