/*
 * Checks UpdateService's background alarms with a signed-in user. Starting the service schedules
 * two alarms. Opening PreLogin asks the service to stop, and destroying it clears them. A start
 * while signed out schedules none. The alarm receivers are then called directly: AlarmaPendientes
 * copies the server's pending matches into BellarelDatabase, and AlarmaConvocatoria posts a
 * reminder built from the stored matches unless the convocations switch is turned off in
 * ConfiguracionActivity. pending() and remind() build matches and run that receiver, and they
 * share the app's database and NotificationManager.
 */
package com.bellarel.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.ListView;

import com.bellarel.app.Ana;
import com.bellarel.app.AppBellarel;
import com.bellarel.app.ConfiguracionActivity;
import com.bellarel.app.JugarPartidoTorneoDetalle;
import com.bellarel.app.Notificaciones;
import com.bellarel.app.R;
import com.bellarel.app.StandIn;
import com.bellarel.app.login.PreLogin;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.database.BellarelDatabase;
import app.model.Match2;
import app.network.ApiRequest;
import app.parser.ServiceParser;

/** Background alarms (issue 14): UpdateService schedules both while signed in and they go on sign-out; each alarm does its job. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    Application app;
    AlarmManager alarms;

    @Before
    public void signIn() throws Exception {
        Ana.signIn();
        app = RuntimeEnvironment.getApplication();
        alarms = app.getSystemService(AlarmManager.class);
    }

    @Test
    public void updateServiceSchedulesBothAlarmsWhileSignedInAndSignOutCancelsThem() {
        // Start flags 0, start id 1.
        ServiceController<UpdateService> c = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        Robolectric.buildActivity(PreLogin.class).setup();
        // PreLogin's setup only records a stop request for the service; the alarms are cleared
        // once destroy() runs on the next line.
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        c.destroy();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        AppBellarel.getInstance().setLoggedIn(false);
        // With the session marked signed out, a fresh start, id 2, must schedule nothing.
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 2);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void pendingAlarmStoresTheServersPendingMatches() throws Exception {
        BellarelDatabase db = BellarelDatabase.getInstance(app);
        // Emptied first, so whatever is stored afterwards came from the receiver.
        db.clearPendingMatches();
        new AlarmaPendientes().onReceive(app, new Intent(app, AlarmaPendientes.class));
        ApiRequest r = new ApiRequest("juegos/partidos_pendientes");
        r.putInt("user_id", 1);
        // Match ids are sorted, so the comparison ignores the order in which server and database
        // list them.
        int[] server = Arrays.stream(ServiceParser.parsePendingGames(r.execute(5))).mapToInt(Match2::getMatchId).sorted().toArray();
        assertTrue(server.length > 0);
        // Polls until the stored ids equal the server's.
        assertTrue(StandIn.await(() -> Arrays.equals(server, Arrays.stream(db.getPendingMatches()).mapToInt(Match2::getMatchId).sorted().toArray())));
    }

    static Match2 pending(int id, int daysAhead) {
        Match2 m = new Match2();
        m.setMatchId(id);
        m.setCompetitionType(2);
        // 86400000 ms is one day. The long literal keeps the product from overflowing int: 30 days
        // is 2,592,000,000, above Integer.MAX_VALUE.
        m.setMatchDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + daysAhead * 86400000L)));
        m.setSportName("Fútbol 7");
        m.setCaptain1Name(""); // as parsed, so later screens can list the stored matches
        m.setCaptain2Name("");
        return m;
    }

    Notification remind(Match2... matches) {
        // Replaces all stored matches, so each call works only on the matches given.
        BellarelDatabase.getInstance(app).replacePendingMatches(matches);
        new AlarmaConvocatoria().onReceive(app, new Intent(app, AlarmaConvocatoria.class));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(0);
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        // Every reminder's content intent must carry the immutable flag.
        assertTrue((shadowOf(n.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        return n;
    }

    @Test
    public void convocationAlarmRemindsOfOneDueMatchWithAnswersOrSummarisesSeveral() {
        // 505 is due in one day and 506 in five, so a single match is reminded.
        Notification one = remind(pending(505, 1), pending(506, 5));
        Intent open = shadowOf(one.contentIntent).getSavedIntent();
        assertEquals(JugarPartidoTorneoDetalle.class.getName(), open.getComponent().getClassName());
        assertEquals(505, open.getIntExtra("partido_id", 0));
        assertEquals(3, one.actions.length);
        for (int i = 0; i < 3; i++) {
            Intent answer = shadowOf(one.actions[i].actionIntent).getSavedIntent();
            // Action i carries convocation state i + 1: the three buttons answer 1, 2 and 3 for
            // match 505.
            assertEquals(i + 1, answer.getIntExtra("asignar_estado_convocatoria", 0));
            assertEquals(505, answer.getIntExtra("partido_id", 0));
        }

        // 505 was reminded already; 506 is too far ahead
        Notification all = remind(pending(505, 1), pending(509, 0), pending(510, 2), pending(506, 5));
        assertTrue(all.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("2 "));
        Intent list = shadowOf(all.contentIntent).getSavedIntent();
        assertEquals(Notificaciones.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("push_convocatoria", false));
    }

    @Test
    public void convocationSwitchTurnedOffInSettingsSilencesTheReminder() throws Exception {
        ConfiguracionActivity settings = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        ListView push = settings.findViewById(R.id.config_push_list);
        // The list adapter is set only after the settings load, so the test waits for it.
        assertTrue(StandIn.await(() -> push.getAdapter() != null));
        push.getAdapter().getView(0, null, push).findViewById(R.id.toggle).performClick(); // convocations, on in the seed
        settings.findViewById(R.id.config_save).performClick();
        try {
            // Saving finishes the settings screen; waiting for that lets the change reach the
            // server before the alarm runs.
            assertTrue(StandIn.await(settings::isFinishing));
            BellarelDatabase.getInstance(app).replacePendingMatches(new Match2[]{pending(508, 1)});
            new AlarmaConvocatoria().onReceive(app, new Intent(app, AlarmaConvocatoria.class));
            // No notification at all may be posted while the switch is off.
            assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        } finally {
            // Turns the switch back on even when an assertion fails, so later tests find it on, as
            // in the seed.
            ApiRequest on = new ApiRequest("usuarios/editar");
            on.putInt("convocar_movil", 1);
            on.execute();
        }
    }
}
