/*
 * Signs the seed user in, opens the detail screen for event 511, taps the first advert in its
 * JuegoFragment list and follows the resulting intent into Anuncios. The test checks the advert's
 * title and that a section without advertisers hides its contact list. It checks that the same
 * row, recycled for a section with advertisers, shows the list again, and that phone and link taps
 * start dial and browse intents. A second advert with no sections shows the empty view.
 */
package com.bellarel.app;

import static com.bellarel.app.Screens.next;
import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragments.JuegoFragment;

/** A sponsor's advert (issue 12), opened from the ads of event 511 (the 10K race). */
@RunWith(RobolectricTestRunner.class)
public class AnunciosTest {

    @Test
    public void advertShowsItsSectionWhoseAdvertiserIsCalledAndVisited() throws Exception {
        Ana.signIn();
        EventoTorneoDetalle e = Screens.start(EventoTorneoDetalle.class, new Intent().putExtra("evento_id", 511));
        settle();
        // The adverts sit in the JuegoFragment's lista_jugadores list; the fragment is found by
        // class, so it must be attached, which is why this follows settle.
        ListView ads = Ana.fragment(e, JuegoFragment.class).getView().findViewById(R.id.lista_jugadores);
        ads.getAdapter().getView(0, null, ads).findViewById(R.id.adContainer).performClick();
        // The advert id 1101 and tournament id 103 both travel to Anuncios as int extras.
        Intent i = next(e, Anuncios.class);
        assertEquals(1101, i.getIntExtra("anuncio_id", 0));
        assertEquals(103, i.getIntExtra("torneo_id", 0));

        Anuncios a = Screens.start(Anuncios.class, i);
        settle();
        assertEquals("Deportes Norte, patrocinador oficial", a.getSupportActionBar().getTitle());
        ListView sections = a.findViewById(R.id.anuncios_list);
        View hours = sections.getAdapter().getView(1, null, sections); // a section without advertisers
        assertEquals(View.GONE, hours.findViewById(R.id.listContainer).getVisibility());
        // Passing the hidden row as convertView checks that the adapter resets visibility on
        // reuse; without that, position 0 would keep GONE from position 1.
        View s = sections.getAdapter().getView(0, hours, sections); // its row, recycled
        assertEquals("Deportes Norte", ((TextView) s.findViewById(R.id.txtSectionTitle)).getText().toString());
        ListView contacts = s.findViewById(R.id.listContainer);
        assertEquals(View.VISIBLE, contacts.getVisibility());
        View c = contacts.getAdapter().getView(0, null, contacts);
        c.findViewById(R.id.rlcontact_phone).performClick();
        // getNextStartedActivity consumes the intent it returns, so the link check below sees only
        // the second click.
        assertEquals("tel:910000001", shadowOf(a).getNextStartedActivity().getDataString());
        c.findViewById(R.id.rlcontact_link).performClick();
        assertEquals("https://deportesnorte.bellarel.test", shadowOf(a).getNextStartedActivity().getDataString());

        ads.getAdapter().getView(1, null, ads).findViewById(R.id.adContainer).performClick();
        // The second advert's intent is read from the same source screen e.
        a = Screens.start(Anuncios.class, next(e, Anuncios.class)); // an advert without sections
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.anuncios_empty).getVisibility());
    }
}
