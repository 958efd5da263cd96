/*
 * Tests the friendly match screen with deporte_id 9. Most tests use match 514 once loaded, and the
 * edit tests use matches that Matches.create makes. open builds the activity from a match id and
 * the nuevo flag, and loaded waits until the odds text ends with a percent sign. The checks cover
 * names and odds, the result button before play, likes, and the intents started for likers,
 * comments and players. They also cover place, date and time edits saved on pause, accepting and
 * leaving an invitation, screenshot sharing through a content URI, and the list height fitting its
 * rows.
 */
package com.bellarel.app;

import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import app.network.ApiRequest;

import app.sports.util.SportsHelper;

/** Friendly match detail (issue 11), on seed match 514 (Ana v Bruno, tomorrow) unless a test makes its own. */
@RunWith(RobolectricTestRunner.class)
public class JugarPartidoDetalleTest {

    /**
     * Every test here runs signed in.
     */
    @Before
    public void signIn() throws Exception {
        Ana.signIn();
    }

    static ActivityController<JugarPartidoDetalle> open(int id, boolean isNew) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JugarPartidoDetalle.class)
                .putExtra("partido_id", id).putExtra("deporte_id", 9).putExtra("nuevo", isNew);
        return Robolectric.buildActivity(JugarPartidoDetalle.class, i).setup().visible();
    }

    /** Match 514 once loaded (its odds shown). */
    static JugarPartidoDetalle loaded() {
        JugarPartidoDetalle a = open(514, false).get();
        // Waiting on the odds text makes the reads that follow see loaded data, not the layout's
        // defaults.
        assertTrue(StandIn.await(() -> text(a, R.id.odds_percent).endsWith("%")));
        return a;
    }

    static String text(JugarPartidoDetalle a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMatchWithOddsAndRefusesResultBeforeItIsPlayed() throws Exception {
        JugarPartidoDetalle a = loaded();
        assertEquals("Ana García", text(a, R.id.team_home_1_name));
        assertEquals("Bruno Martín", text(a, R.id.team_away_2_name));
        assertEquals("Ribera Pádel, pista 4", text(a, R.id.place_text));
        assertEquals("Probabilidad de victoria de Ana García", text(a, R.id.odds_detail_text)); // Ana plays at home

        a.findViewById(R.id.action_button).performClick();
        // A toast is shown and, as checked next, no activity is started.
        assertEquals(a.getString(R.string.partido_pendiente_deactivado), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void likeIsToggledOnServerAndCounted() throws Exception {
        JugarPartidoDetalle a = loaded();
        JSONObject g = Matches.game(514);
        boolean liked = g.getInt("megusta") == 1;
        // Holds the count expected after one toggle: one less when already liked, one more when
        // not. For example, liked with 3 likes expects 2.
        int count = g.getInt("cantidad_megusta") + (liked ? -1 : 1);
        a.findViewById(R.id.me_gusta_layout).performClick();
        // Waiting on the server's count shows the toggle reached it, not only the screen.
        assertTrue(StandIn.await(() -> Matches.num(514, "cantidad_megusta") == count));
        assertEquals(liked ? 0 : 1, Matches.num(514, "megusta"));
        // The label is compared only when the expected count is above zero.
        if (count > 0) assertEquals("" + count, text(a, R.id.like_count_text));
        settle();
    }

    @Test
    public void likeAndLikersWaitForTheMatchToLoad() throws Exception {
        JugarPartidoDetalle a = Robolectric.buildActivity(JugarPartidoDetalle.class, new Intent(RuntimeEnvironment.getApplication(), JugarPartidoDetalle.class)
                .putExtra("partido_id", 514).putExtra("deporte_id", 9)).create().get(); // its load not shown yet
        // Only create() has run, so the match load is not shown yet; these taps must start
        // nothing.
        a.findViewById(R.id.me_gusta_layout).performClick();
        a.findViewById(R.id.me_gusta_detalles_layout).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // Lets the pending load finish inside this test.
        settle();
    }

    @Test
    public void opensLikersCommentsAndPlayers() throws Exception {
        JugarPartidoDetalle a = loaded();
        a.findViewById(R.id.me_gusta_detalles_layout).performClick();
        Intent likers = shadowOf(a).getNextStartedActivity();
        assertEquals(MeGustaDetalle.class.getName(), likers.getComponent().getClassName());
        assertEquals(514, likers.getIntExtra("modelo_id", 0));
        // The likers screen gets the match id with model type 2, while the comments screen below
        // gets wall type 6.
        assertEquals(2, likers.getIntExtra("modelo_tipo", 0));

        a.findViewById(R.id.comments_layout).performClick();
        Intent comments = shadowOf(a).getNextStartedActivity();
        assertEquals(Comentarios.class.getName(), comments.getComponent().getClassName());
        assertEquals(514, comments.getIntExtra("muro_id", 0));
        assertEquals(6, comments.getIntExtra("tipo_muro_id", 0));

        a.findViewById(R.id.team_away_2_avatar_image).performClick(); // captain Bruno
        // The away avatar opens profile id 2.
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));
        ((ListView) a.findViewById(R.id.lista2)).performItemClick(null, 0, 0); // David, still to accept
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(PerfilAmigo.class.getName(), player.getComponent().getClassName());
        // The first row of lista2 opens profile id 4.
        assertEquals(4, player.getIntExtra("id", 0));
    }

    @Test
    public void newMatchPlaceDateAndTimeAreSavedOnLeaving() throws Exception {
        // Gives a new match id, so the edits below leave the seed matches as they were.
        int id = Matches.create(9);
        ActivityController<JugarPartidoDetalle> c = open(id, true);
        JugarPartidoDetalle a = c.get();
        a.findViewById(R.id.place_layout).performClick();
        AlertDialog place = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) place.findViewById(R.id.place_text)).setText("Pista central");
        // Accepting updates the screen text at once, before anything is saved.
        place.findViewById(R.id.dialogo_aceptar).performClick();
        assertEquals("Pista central", text(a, R.id.place_text));

        a.findViewById(R.id.date_layout).performClick();
        // The dialog's view is the DatePicker. updateDate takes zero-based months, so (2031, 4, 9)
        // is stored as 2031-05-09.
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(date).getView()).updateDate(2031, 4, 9);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        a.findViewById(R.id.time_layout).performClick();
        // Hour 18 and minute 5 become the 18:05 checked after saving.
        AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
        ((TimePicker) shadowOf(time).getView()).setHour(18);
        ((TimePicker) shadowOf(time).getView()).setMinute(5);
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialogs' buttons answer through the looper

        // Pausing is the step that saves, so nothing is checked on the server before it.
        c.pause();
        assertTrue(StandIn.await(() -> "Pista central".equals(Matches.get(id, "lugar"))));
        JSONObject g = Matches.game(id);
        assertEquals("2031-05-09", g.getString("fecha_partido"));
        // Only the first five characters are compared after trimming, so a seconds part such as
        // :00 is ignored.
        assertEquals("18:05", g.getString("hora").trim().substring(0, 5));
        assertTrue(StandIn.await(() -> shadowOf(a).getResultIntent() != null)); // the pending list reloads
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("creado", false));
    }

    @Test
    public void leavingWithUpAfterADateEditReportsItAndKeepsTheCoordinates() throws Exception {
        int id = Matches.create(9);
        // The coordinates are stored through juegos/edit before the screen opens, so the test can
        // show that a date edit leaves them as they were.
        ApiRequest at = new ApiRequest("juegos/edit");
        at.putInt("id", id);
        at.putString("latitud", "40.41");
        at.putString("longitud", "-3.70");
        at.execute();
        ActivityController<JugarPartidoDetalle> c = open(id, true);
        JugarPartidoDetalle a = c.get();
        a.findViewById(R.id.date_layout).performClick();
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(date).getView()).updateDate(2031, 4, 9);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Up finishes the activity at once, while the save still waits for the pause below.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("creado", false)); // set before finish, as the caller gets it
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("creadonuevo", false));
        c.pause();
        assertTrue(StandIn.await(() -> "2031-05-09".equals(Matches.get(id, "fecha_partido"))));
        // latitud still holds the value written before the screen opened.
        assertEquals("40.41", Matches.get(id, "latitud"));
        settle();
    }

    @Test
    public void invitedPlayerAcceptsThenLeaves() throws Exception {
        JugarPartidoDetalle a = open(516, false).get(); // David's match, Ana invited
        View join = a.findViewById(R.id.join_layout);
        assertTrue(StandIn.await(() -> join.getVisibility() == View.VISIBLE));
        a.findViewById(R.id.accept_button).performClick();
        assertTrue(StandIn.await(() -> join.getVisibility() == View.GONE));
        assertEquals(1, Matches.game(516).getJSONArray("jugadores_1").getJSONObject(1).getInt("estado"));

        shadowOf(a).clickMenuItem(R.id.jugar_partido_detalle_reject_button_item);
        // Leaving asks for confirmation; only accepting the dialog sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogo_aceptar).performClick();
        assertTrue(StandIn.await(a::isFinishing));
        assertEquals(0, Matches.num(516, "participo"));
        // Leaving returns result code 100 with creado set, the same pair the tournament screen
        // sets on opening.
        assertEquals(100, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("creado", false));
    }

    @Test
    public void screenshotIsSharedToChosenApp() throws Exception {
        // Prepared first, so the screenshot file can be created when sharing.
        Screens.sdcard();
        JugarPartidoDetalle a = loaded();
        // The value returned here is compared with the component the share intent is sent to.
        String chat = Matches.shareTarget(a, "image/png");
        a.findViewById(R.id.share_layout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((ListView) d.findViewById(R.id.share_list_view)).performItemClick(null, 0, 0);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(chat, sent.getComponent().getClassName());
        Uri shot = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shot.getScheme()); // not a raw file path
        // The read-grant flag lets the receiving app open the content URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading one byte through the resolver shows the URI leads to data.
        assertTrue(a.getContentResolver().openInputStream(shot).read() >= 0);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(a.getString(R.string.amistoso_share_text_vs))); // friendly, not tournament, text
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is laid out in lines only with native graphics
    public void playerListFitsLongRowsWrappedAtItsWidth() {
        JugarPartidoDetalle a = loaded();
        ListView list = a.findViewById(R.id.lista2);
        // name fits on one line, and repeating it six times forces it to wrap.
        String name = "Bruno Martín, pista 4 ";
        list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[]{name}));
        // The helper's result is read back from the list's layout params height.
        SportsHelper.fitListViewToContentWidth(list);
        int oneLine = list.getLayoutParams().height;
        list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[]{name.repeat(6)}));
        SportsHelper.fitListViewToContentWidth(list);
        // A positive width rules out a run with nothing laid out, where no wrapping could happen.
        assertTrue(list.getWidth() > 0 && list.getLayoutParams().height > oneLine);
    }
}
