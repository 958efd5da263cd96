package com.bellarel.app;

import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fragments.TimelineFragment;
import app.model.Event;
import com.bellarel.app.login.PreLogin;
import com.bellarel.app.services.UpdateService;

/** The start (issue 9): first run goes through the intro to PreLogin; a saved session goes straight to Principal and its feed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstRunShowsIntroThenPreLogin() {
        Splash s = Robolectric.buildActivity(Splash.class).setup().get();
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(Bienvenida.class.getName(), i.getComponent().getClassName());
        assertTrue(s.isFinishing());

        Bienvenida b = Robolectric.buildActivity(Bienvenida.class, i).setup().get();
        ViewPager pager = b.findViewById(R.id.introPager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 1; page <= 3; page++) {
            b.findViewById(R.id.nextLayout).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        // the last page trades the "next" area for the start button
        assertEquals(View.GONE, b.findViewById(R.id.nextLayout).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.goToMainButton).getVisibility());
        b.findViewById(R.id.goToMainButton).performClick();
        assertEquals(PreLogin.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void restartGoesStraightToPrincipalWithTheFeed() throws Exception {
        Ana.signIn();
        AppBellarelTest.restart(); // a new process: only the stored session, no user loaded

        Splash s = Robolectric.buildActivity(Splash.class).setup().get();
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(Principal.class.getName(), i.getComponent().getClassName());

        Principal p = Robolectric.buildActivity(Principal.class, i).setup().get();
        assertEquals(UpdateService.class.getName(), shadowOf(p).getNextStartedService().getComponent().getClassName());
        // the tabs are built once the user ("perfil") is loaded with the restored session
        assertTrue(StandIn.await(() -> p.getViewPager().getAdapter() != null));
        assertEquals(4, p.getViewPager().getAdapter().getCount());
        assertEquals("Ana García", AppBellarel.getInstance().getCurrentUser().getName());
        // the feed comes from the server (this run's cache was empty)
        assertTrue(StandIn.await(() -> {
            ListView feed = Ana.list(Ana.fragment(p, TimelineFragment.class), R.id.listViewMarcador);
            for (int k = 0; feed != null && k < feed.getCount(); k++)
                if (feed.getItemAtPosition(k) instanceof Event && ((Event) feed.getItemAtPosition(k)).getId() != 0) return true;
            return false;
        }));
        settle();
    }
}
