/*
 * Opens the place picker with latitude and longitude extras, types an address and a new latitude,
 * and accepts. The screen must finish with RESULT_OK and hand back the typed address and latitude.
 * The longitude, which was not edited, comes back exactly as passed in, and all values are
 * strings.
 */
package com.bellarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking a place (issue 10): opened as JugarPartidoDetalle does for request 100, it hands the place back. */
@RunWith(RobolectricTestRunner.class)
public class BuscarLocalizacionTest {

    @Test
    public void pickedPlaceIsHandedBack() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BuscarLocalizacion.class).putExtra("latitud", "40.3990").putExtra("longitud", "-3.7150");
        BuscarLocalizacion a = Screens.start(BuscarLocalizacion.class, i);
        EditText address = a.findViewById(R.id.location_address);
        // The address field must be enabled, or typing into it would not reach the result.
        assertTrue(address.isEnabled());
        address.setText("Calle Mayor 1, Madrid");
        ((EditText) a.findViewById(R.id.location_latitude)).setText("40.4168");
        a.findViewById(R.id.location_accept).performClick();

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("Calle Mayor 1, Madrid", r.getStringExtra("direccion"));
        assertEquals("40.4168", r.getStringExtra("latitud"));
        // The longitude was never edited, so "-3.7150" in gives "-3.7150" out.
        assertEquals("-3.7150", r.getStringExtra("longitud"));
        Screens.settle();
    }
}
