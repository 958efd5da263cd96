/*
 * Opens the full-screen image on a poster URL built from the base in the bellarel.api.url property
 * and waits for the drawable. It then sends pairs of taps, checking that one double tap zooms to 2
 * and the next returns to 1.
 */
package com.bellarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bellarel.app.componentes.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A picture full screen with zoom (issue 12), as a tournament poster opens it. */
@RunWith(RobolectricTestRunner.class)
public class ImagenDetalleTest {
    @Test
    public void imageIsShownAndDoubleTapZoomsInAndOut() {
        StandIn.start();
        ImagenDetalle a = Screens.start(ImagenDetalle.class, new Intent(RuntimeEnvironment.getApplication(), ImagenDetalle.class)
                .putExtra("url_imagen", System.getProperty("bellarel.api.url") + "img/cartel-101.png"));
        TouchImageView image = a.findViewById(R.id.image_view);
        assertTrue(StandIn.await(() -> image.getDrawable() != null));
        // Taps 150 ms apart form a double tap. The 450 ms gap before the next pair is longer than
        // the platform's default double-tap timeout, so the two pairs stay separate gestures.
        long t = SystemClock.uptimeMillis();
        tap(image, t);
        tap(image, t + 150);
        assertEquals(2f, image.getCurrentZoom(), 0.01f);
        tap(image, t + 600);
        tap(image, t + 750);
        assertEquals(1f, image.getCurrentZoom(), 0.01f);
    }

    static void tap(View v, long t) {
        // Down and up share down time t, and the up comes 50 ms later at the same point, so each
        // pair is a plain tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40, 40, 0));
    }
}
