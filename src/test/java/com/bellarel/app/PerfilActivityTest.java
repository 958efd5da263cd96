/*
 * Checks the user's own profile in three cases. First, the header and four tabs with loaded lists.
 * Second, saved activities shown from the local database while the server cannot be reached.
 * Third, a new avatar picked from the gallery, cropped and uploaded. The avatar test drives the
 * whole result chain by hand: the camera choice is cancelled, the gallery pick is answered with a
 * registered PNG, the crop activity is run and its result fed back, and the server's avatar image
 * is downloaded and checked to be square.
 */
package com.bellarel.app;

import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import app.database.BellarelDatabase;
import app.fragments.FriendActivitiesFragment;
import app.fragments.UserLevelsFragment;
import app.fragments.UserStatsFragment;
import app.model.Event;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import eu.janmuller.android.simplecropimage.CropImage;

/** Own profile (issue 12): header and tabs, and a new avatar from the gallery, cropped and saved. */
@RunWith(RobolectricTestRunner.class)
public class PerfilActivityTest {

    /**
     * visible() also makes the activity's window visible; settle lets pending loads finish before
     * callers read the lists.
     */
    static PerfilActivity open() {
        PerfilActivity a = Robolectric.buildActivity(PerfilActivity.class).setup().visible().get();
        settle();
        return a;
    }

    /**
     * Returns 0 instead of throwing when the list has no adapter yet, so callers can assert on the
     * count directly.
     */
    static int items(Fragment f, int id) {
        RecyclerView r = f.getView().findViewById(id);
        return r.getAdapter() == null ? 0 : r.getAdapter().getItemCount();
    }

    @Test
    public void headerAndTabsShowTheUser() throws Exception {
        Ana.signIn();
        PerfilActivity a = open();
        assertEquals("Ana García", ((TextView) a.findViewById(R.id.title_view)).getText().toString());
        ViewPager pager = a.findViewById(R.id.container);
        assertEquals(4, pager.getAdapter().getCount());
        int lists = 0;
        // Counts only FriendActivitiesFragment instances whose list has items; the other tab
        // fragments are skipped.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof FriendActivitiesFragment && items(f, R.id.actividadRecycler) > 0) lists++;
        assertEquals(2, lists); // saved and own activities
        assertTrue(items(Ana.fragment(a, UserLevelsFragment.class), R.id.recycler_view) > 0);
        assertTrue(items(Ana.fragment(a, UserStatsFragment.class), R.id.bellarel_user_stats_recycler_view) > 0);
        // Tapping the friends area is expected to move the pager to page 2 rather than start
        // another screen.
        a.findViewById(R.id.friendsLayout).performClick();
        assertEquals(2, pager.getCurrentItem()); // levels
    }

    @Test
    public void savedActivitiesStayWhenTheServerCannotBeReached() throws Exception {
        Ana.signIn();
        // Activities are fetched while the server is still reachable and stored locally, so the
        // profile has saved data to show offline.
        BellarelDatabase.getInstance(RuntimeEnvironment.getApplication()).saveActivities(
                ServiceParser.parseActivities(new ApiRequest("actividades").execute(5)).toArray(new Event[0]));
        // The server is unreachable only while the screen opens; finally restarts it even if open
        // throws, so later code has a server again.
        StandIn.unreachable();
        PerfilActivity a;
        try {
            a = open();
        } finally {
            StandIn.start();
        }
        // The saved-activities fragment is the one whose arguments set cargar_guardadas; get()
        // fails the test if none exists.
        Fragment saved = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FriendActivitiesFragment && f.getArguments().getBoolean("cargar_guardadas")).findFirst().get();
        assertTrue(items(saved, R.id.actividadRecycler) > 0);
        assertEquals(android.view.View.VISIBLE, saved.getView().findViewById(R.id.actividadRecycler).getVisibility());
    }

    @Test
    public void newAvatarFromTheGalleryIsCroppedSquareAndSaved() throws Exception {
        // This test signs in with a second test account, and Screens.sdcard runs before the
        // profile opens.
        Ana.signIn("hugo@bellarel.test", "hugo123");
        Screens.sdcard();
        PerfilActivity a = open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.img_landing).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // camera, then cancelled
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        // The camera is asked to write its photo to a content: URI rather than a file path.
        assertEquals("content", ((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivityForResult()); // no cropper on a photo never taken

        a.findViewById(R.id.img_landing).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // gallery
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", png);
        // The shadow content resolver serves the 120×80 PNG for this URI, so the app reads a real
        // image that is wider than it is tall.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The gallery result must lead to the cropper. Its intent is run as a real CropImage
        // activity, and that activity's result code and data are handed back to the profile as its
        // answer.
        Intent crop = Screens.next(a, CropImage.class);
        CropImage c = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        shadowOf(a).receiveResult(crop, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // Lets the upload started by the crop result finish before the toast and the server are
        // checked.
        settle();

        assertEquals(a.getString(R.string.avatar_saved), ShadowToast.getTextOfLatestToast());
        String avatar = new JSONObject(new ApiRequest("perfil").execute()).getJSONObject("data").getString("avatar");
        // The avatar URL is the failure message, so a mismatch shows what the server returned.
        assertTrue(avatar, avatar.contains("/img/avatar-8-"));
        BufferedImage saved = ImageIO.read(new URL(avatar));
        // The source was 120×80, so equal sides show that the stored avatar was cropped square.
        assertEquals(saved.getWidth(), saved.getHeight());
    }
}
