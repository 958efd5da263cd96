/*
 * Tests the video news detail screen against seeded post 903. open() signs in through Ana and
 * starts VideoDetalleActivity with the post id in the "noticia_id" extra, then calls settle()
 * before any test reads the screen. The tests check the title, the embedded player URL, the like
 * toggle and its count, sharing through the app chooser dialog, and the intents for the comments
 * wall and the likers list. The last test starts the screen with an id whose load fails and checks
 * that like, share and likers then do nothing.
 */
package com.bellarel.app;

import static app.fragments.TimelineFragmentTest.news;
import static com.bellarel.app.Screens.next;
import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Video news (issue 12) on seed post 903. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetalleActivityTest {
    /**
     * The screen under test; the failure test replaces it with a screen for another id.
     */
    VideoDetalleActivity a;

    @Before
    public void open() throws Exception {
        Ana.signIn();
        a = Screens.start(VideoDetalleActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoDetalleActivity.class).putExtra("noticia_id", 903));
        settle();
    }

    /**
     * Casts the found view to TextView, so the id must exist in the layout and belong to a
     * TextView, or the call throws.
     */
    String text(int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    @Test
    public void videoIsPlayedAndLikeIsSaved() {
        assertEquals("Resumen en vídeo de la semana 1", text(R.id.title_view));
        // The player fragment's root view is expected to be a WebView; the shadow reports the last
        // URL it loaded.
        WebView player = (WebView) a.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment).getView();
        assertEquals("https://www.youtube.com/embed/bellarel0001", shadowOf(player).getLastLoadedUrl());
        // Expected count after one tap is the server count plus one, minus two when already liked.
        // Not liked with 4 likes gives 4 + 1 - 0 = 5. Liked with 4 likes gives 4 + 1 - 2 = 3. Both
        // values are read from the server first, so the test holds whatever state an earlier run
        // left.
        int liked = news(903, "megusta"), count = news(903, "cantidad_megusta") + 1 - 2 * liked;
        a.findViewById(R.id.favorite_layout).performClick();
        settle();
        assertEquals(1 - liked, news(903, "megusta"));
        assertEquals(count, news(903, "cantidad_megusta"));
        assertEquals("" + count, text(R.id.likes_count_view)); // Gloria's like stays
    }

    @Test
    public void sharedThroughTheAppChooserAndLinksToCommentsAndLikers() {
        String chat = Matches.shareTarget(a, "text/plain");
        a.findViewById(R.id.share_layout).performClick();
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.listview_app_share);
        // Builds the first row's view and clicks position 0, choosing the first app the dialog
        // lists.
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(chat, sent.getComponent().getClassName());
        // The expected text is the formatted seguime_en string with the title, then " (1 imagen) -
        // ", then the API base URL from the bellarel.api.url property, then "noticia/903".
        assertEquals(a.getString(R.string.seguime_en, "Resumen en vídeo de la semana 1") + " (1 imagen) - " + System.getProperty("bellarel.api.url") + "noticia/903", sent.getStringExtra(Intent.EXTRA_TEXT));

        a.findViewById(R.id.comment_layout).performClick();
        Intent wall = next(a, Comentarios.class);
        assertEquals(903, wall.getIntExtra("muro_id", 0));
        assertEquals(7, wall.getIntExtra("tipo_muro_id", 0));
        a.findViewById(R.id.likes_layout).performClick();
        Intent likers = next(a, MeGustaDetalle.class);
        assertEquals(903, likers.getIntExtra("modelo_id", 0));
        assertEquals(1, likers.getIntExtra("modelo_tipo", 0));
    }

    @Test
    public void likeShareAndLikersAreIgnoredWhenTheLoadFailed() {
        // Id 999 is opened in place of the seeded post, so the load fails.
        a = Screens.start(VideoDetalleActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoDetalleActivity.class).putExtra("noticia_id", 999));
        settle();
        a.findViewById(R.id.favorite_layout).performClick();
        a.findViewById(R.id.share_layout).performClick();
        assertNull(ShadowDialog.getLatestDialog()); // nothing to share
        a.findViewById(R.id.likes_layout).performClick();
        settle();
        // Neither the likes tap nor any earlier tap may have started a screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
