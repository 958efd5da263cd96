/*
 * Exercises the tournament event screen with event 511 and with an id the server does not know.
 * open signs in and makes the activity visible. Tests then reach the info and participants tabs
 * through the fragment lookup and read their views. The checks cover the three tabs, the place and
 * distance texts, the participant list with search and clear, and that taps on an unknown event
 * start nothing. The last test toggles the like and checks the server's count.
 */
package com.bellarel.app;

import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fragments.EventParticipantsFragment;
import app.fragments.JuegoFragment;

/** Tournament event page (issue 11) on seed event 511, the 10K race. */
@RunWith(RobolectricTestRunner.class)
public class EventoTorneoDetalleTest {

    static EventoTorneoDetalle open() throws Exception {
        Ana.signIn();
        return Robolectric.buildActivity(EventoTorneoDetalle.class, new Intent().putExtra("evento_id", 511)).setup().visible().get();
    }

    @Test
    public void showsEventAndParticipantsWithSearch() throws Exception {
        EventoTorneoDetalle a = open();
        assertEquals(3, ((ViewPager) a.findViewById(R.id.match_pager)).getAdapter().getCount());
        // The result intent already carries creado=true from opening alone, before any action.
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("creado", false));
        TextView place = Ana.fragment(a, JuegoFragment.class).getView().findViewById(R.id.text_lugar);
        assertTrue(StandIn.await(() -> "Parque Norte".equals(place.getText().toString())));
        TextView distance = Ana.fragment(a, JuegoFragment.class).getView().findViewById(R.id.text_cantidad);
        // The distance shows the raw number followed by the localized metres word, with no unit
        // conversion.
        assertEquals("10000 " + a.getString(R.string.text_metros), distance.getText().toString());

        EventParticipantsFragment f = Ana.fragment(a, EventParticipantsFragment.class);
        ListView list = f.getView().findViewById(R.id.list);
        assertTrue(StandIn.await(() -> list.getAdapter().getCount() == 7)); // six and the end row
        // 2465 s = 41 × 60 + 5, so it reads 00 hours, 41 minutes, 05 seconds.
        TextView time = list.getAdapter().getView(0, null, list).findViewById(R.id.participant_time);
        assertEquals("00:41:05", time.getText().toString()); // 2465 s

        EditText search = f.getView().findViewById(R.id.editSearch);
        search.setText("ana");
        // The Enter key event submits the search; setText alone is not relied on to filter.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(StandIn.await(() -> list.getAdapter().getCount() == 2));
        f.getView().findViewById(R.id.clean).performClick();
        assertTrue(StandIn.await(() -> list.getAdapter().getCount() == 7));
    }

    @Test
    public void unknownEventIgnoresTapsOnItsRows() throws Exception {
        Ana.signIn();
        EventoTorneoDetalle a = Robolectric.buildActivity(EventoTorneoDetalle.class, new Intent().putExtra("evento_id", 999)).setup().visible().get();
        // Lets the load for id 999 end, so the taps below reach a screen holding no event data.
        settle();
        android.view.View info = Ana.fragment(a, JuegoFragment.class).getView();
        for (int row : new int[]{R.id.layout_torneo, R.id.layout_imagen, R.id.layout_likes, R.id.layout_megusta}) info.findViewById(row).performClick();
        // A null next activity means none of the four rows started anything.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void signedInUserLikesEvent() throws Exception {
        EventoTorneoDetalle a = open();
        JuegoFragment f = Ana.fragment(a, JuegoFragment.class);
        TextView place = f.getView().findViewById(R.id.text_lugar);
        assertTrue(StandIn.await(() -> place.getText().length() > 0));
        // liked is 0 or 1, and it decides which way the toggle goes.
        int liked = Matches.num(511, "megusta"), count = Matches.num(511, "cantidad_megusta");
        f.getView().findViewById(R.id.layout_megusta).performClick();
        assertTrue(StandIn.await(() -> Matches.num(511, "megusta") == 1 - liked));
        // count + 1 - 2 × liked: with liked 0 and count 5 the expected value is 6; with liked 1
        // and count 5 it is 4.
        assertEquals(count + 1 - 2 * liked, Matches.num(511, "cantidad_megusta"));
        // Drains the remaining work so it ends inside this test.
        settle();
    }
}
