/*
 * Opens the list of people who liked a post and checks its rows and the profile a liker's avatar
 * opens. It also checks that a post without likes shows the empty notice instead.
 */
package com.bellarel.app;

import static com.bellarel.app.Screens.next;
import static com.bellarel.app.Screens.rows;
import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Who liked a post (issue 12), as the like counters open it. */
@RunWith(RobolectricTestRunner.class)
public class MeGustaDetalleTest {

    /**
     * Passes the same three extras the like counters pass, with model type 1 and tag type 1.
     * settle lets the load finish so the list is filled before the caller reads it.
     */
    static MeGustaDetalle open(int news) {
        MeGustaDetalle a = Screens.start(MeGustaDetalle.class, new Intent(RuntimeEnvironment.getApplication(), MeGustaDetalle.class)
                .putExtra("modelo_id", news).putExtra("modelo_tipo", 1).putExtra("etiqueta_tipo", 1));
        settle();
        return a;
    }

    @Test
    public void likersAreListedAndOpenTheirProfilesAndNoLikesSaysSo() throws Exception {
        Ana.signIn();
        MeGustaDetalle a = open(901);
        ListView list = a.findViewById(R.id.likes_list);
        // Carla's row index is found by its text rather than assumed, so the avatar click below
        // hits her row; it should open profile 3.
        int carla = rows(list).indexOf("Carla López |");
        assertEquals("[Bruno Martín |, Carla López |]", rows(list).toString());
        list.getAdapter().getView(carla, null, list).findViewById(R.id.frameImgPlayer).performClick();
        assertEquals(3, next(a, PerfilAmigo.class).getIntExtra("id", 0));

        // Post 905 is expected to have no likers, so the empty view must be visible.
        a = open(905);
        assertEquals(View.VISIBLE, a.findViewById(R.id.likes_empty).getVisibility());
    }
}
