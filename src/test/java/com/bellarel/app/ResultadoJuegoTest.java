/*
 * Opens the result screen with the extras of a match, types two scores and sends them. A match the
 * signed-in user created through Matches.create is accepted: the activity finishes with RESULT_OK
 * and no data, and the server then holds scores 6 and 4 and state 1. Match 516 belongs to someone
 * else, so it is refused with a toast and the screen stays open.
 */
package com.bellarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Match result (issue 11): a captain's result is stored; anyone else is refused and the screen stays. */
@RunWith(RobolectricTestRunner.class)
public class ResultadoJuegoTest {

    /** The extras JugarPartidoDetalle's result button passes. */
    static ResultadoJuego open(int match) {
        // Sport id 9 is the same sport the accepted test creates its match with; state and both
        // scores start at 0.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ResultadoJuego.class).putExtra("id", match).putExtra("id_deporte", 9)
                .putExtra("id_estado", 0).putExtra("capitan_1_nombre", "Ana García").putExtra("capitan_2_nombre", "").putExtra("resultado1", 0).putExtra("resultado2", 0);
        return Robolectric.buildActivity(ResultadoJuego.class, i).setup().get();
    }

    static void send(ResultadoJuego a, String one, String two) {
        ((EditText) a.findViewById(R.id.resultado_score_1)).setText(one);
        ((EditText) a.findViewById(R.id.resultado_score_2)).setText(two);
        // Sending completes asynchronously, so callers poll for either the activity finishing or a
        // toast.
        a.findViewById(R.id.resultado_send).performClick();
    }

    @Test
    public void captainsResultIsStoredAndReturnedWithoutData() throws Exception {
        Ana.signIn();
        int id = Matches.create(9);
        ResultadoJuego a = open(id);
        send(a, "6", "4");
        // Polls until the activity finishes before its result is read.
        assertTrue(StandIn.await(a::isFinishing));
        // no data: JugarPartidoDetalle's place branch (RESULT_OK with data) must not read it
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent());
        // Matches.num gives -1 when a value cannot be read, so an unreadable match fails these
        // checks instead of throwing.
        assertEquals(6, Matches.num(id, "resultado_1"));
        assertEquals(4, Matches.num(id, "resultado_2"));
        assertEquals(1, Matches.num(id, "estado"));
    }

    @Test
    public void resultOfSomeoneElsesMatchIsRefused() throws Exception {
        Ana.signIn();
        ResultadoJuego a = open(516);
        send(a, "1", "0");
        assertTrue(StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Solo los capitanes pueden poner el resultado", ShadowToast.getTextOfLatestToast());
        // Unlike the accepted case, the refusal leaves the activity running.
        assertFalse(a.isFinishing());
    }
}
