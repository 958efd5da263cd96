/*
 * Drives the suggestion screen against the test server as a signed-in user. A first tap with no
 * text must leave the screen open with the refusal toast. Then the same button, once text is
 * entered, must close the screen with the thanks toast. Both steps run in one test, so the second
 * send starts from the screen state the first one left.
 */
package com.bellarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Suggestions (issue 13): an empty one is refused by the server and the screen stays; a written one is sent and closes it. */
@RunWith(RobolectricTestRunner.class)
public class SugerenciasTest {

    @Test
    public void suggestionIsSent() throws Exception {
        Ana.signIn();
        Sugerencias s = Robolectric.buildActivity(Sugerencias.class).setup().get();
        View send = s.findViewById(R.id.sugerencia_send);
        send.performClick();
        // StandIn.await idles the main looper between polls, so the answer to the refused request
        // is handled before the toast and finishing state are read.
        assertTrue(StandIn.await(send::isEnabled));
        assertEquals("Escribe tu sugerencia", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());

        ((EditText) s.findViewById(R.id.sugerencia_text)).setText("Más deportes de raqueta");
        send.performClick();
        assertTrue(StandIn.await(s::isFinishing));
        assertEquals("Gracias por tu sugerencia", ShadowToast.getTextOfLatestToast());
    }
}
