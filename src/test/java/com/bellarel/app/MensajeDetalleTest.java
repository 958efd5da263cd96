/*
 * Opens MensajeDetalle for a post and checks its two modes. With the gallery flag, an album shows
 * its photo pager and hides the text. Without it, a news post shows its title and body, hands its
 * ids to the likers and comments screens, and switches to the photos when asked. The open helper
 * signs in, starts the activity with post id, wall type and gallery flag, and settles before
 * returning.
 */
package com.bellarel.app;

import static com.bellarel.app.Screens.next;
import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bellarel.app.componentes.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A news post or album with its photo gallery (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class MensajeDetalleTest {

    static MensajeDetalle open(int id, int wall, boolean gallery) throws Exception {
        Ana.signIn();
        MensajeDetalle a = Screens.start(MensajeDetalle.class, new Intent(RuntimeEnvironment.getApplication(), MensajeDetalle.class)
                .putExtra("noticia_id", id).putExtra("tipo_muro", wall).putExtra("abrir_galeria", gallery));
        settle();
        return a;
    }

    @Test
    public void albumOpensStraightIntoItsGallery() throws Exception {
        // Album 902 on wall type 13 opens straight into the gallery: three pages are expected and
        // the text panel hidden.
        MensajeDetalle a = open(902, 13, true);
        ViewPager gallery = a.findViewById(R.id.message_gallery);
        assertEquals(3, gallery.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.message_content).getVisibility());
        TouchImageView photo = gallery.getChildAt(0).findViewById(R.id.imgPhoto);
        // Photos load asynchronously, so the first page's image is polled until it is visible and
        // has a drawable.
        assertTrue(StandIn.await(() -> photo.getVisibility() == View.VISIBLE && photo.getDrawable() != null));
    }

    @Test
    public void newsShowsItsTextAndLinksToPhotosLikersAndComments() throws Exception {
        MensajeDetalle a = open(901, 1, false);
        assertEquals("Arranca la Liga Primavera de Fútbol 7", ((TextView) a.findViewById(R.id.message_title)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.message_body)).getText().toString().startsWith("Seis equipos, dos grupos y muchas ganas. ¡Suerte a todos!"));
        a.findViewById(R.id.message_likes).performClick();
        // The likers screen gets post id 901 and model type 1, the same values MeGustaDetalleTest
        // opens it with.
        Intent likers = next(a, MeGustaDetalle.class);
        assertEquals(901, likers.getIntExtra("modelo_id", 0));
        assertEquals(1, likers.getIntExtra("modelo_tipo", 0));
        a.findViewById(R.id.message_comments).performClick();
        // Comments are opened with wall-type id 7, which differs from the wall type 1 the screen
        // itself was started with.
        assertEquals(7, next(a, Comentarios.class).getIntExtra("tipo_muro_id", 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.message_content).getVisibility());
        // Tapping photos hides the text content, the state the album case starts in.
        a.findViewById(R.id.message_photos).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.message_content).getVisibility());
    }
}
