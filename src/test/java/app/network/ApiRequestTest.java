package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fragments.ProfileFragment;
import app.parser.ServiceParser;

/**
 * The profile tab's own BackgroundTask posts "perfil" through ApiRequest; the stand-in answers it
 * only for the session that request carries, and onPostExecute shows that user (name, and the
 * avatar Glide loads from the stand-in's /img URL).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    @Test
    public void signedInRequestReachesServerAndTaskDeliversResult() throws Exception {
        StandIn.start();
        ApiRequest login = new ApiRequest("login");
        login.putString("email", "bruno@bellarel.test");
        login.putString("password", "bruno123");
        AppBellarel.getInstance().setSession(ServiceParser.parseSession(login.execute()));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProfileFragment profile = new ProfileFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, profile).commitNow();
        TextView name = profile.getView().findViewById(2131296997);
        ImageView avatar = profile.getView().findViewById(2131296794);
        Drawable placeholder = avatar.getDrawable();

        assertTrue(StandIn.await(() -> "Bruno Martín".equals(name.getText().toString())
                && avatar.getDrawable() != null && avatar.getDrawable() != placeholder));
        assertEquals(2, AppBellarel.getInstance().getCurrentUser().getUserId());
    }
}
