/*
 * Builds the search screen and checks that the pager adapter produced three tabs, with the third
 * labelled label_variety. Selecting that tab must move the pager to page 2 and give only the third
 * fragment the user-visible hint; settle then drains pending work.
 */
package com.bellarel.app;

import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tabbed search screen: its FragmentPagerAdapter fills the TabLayout; a tab moves the pager and hands only that page the visible hint. */
@RunWith(RobolectricTestRunner.class)
public class BuscadorTabsTest {
    @Test
    public void tabSwitchesPage() {
        StandIn.start();
        BuscadorActivity screen = Robolectric.buildActivity(BuscadorActivity.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        ViewPager pager = screen.findViewById(R.id.searchViewPager);
        assertEquals(3, tabs.getTabCount());
        assertEquals(screen.getString(R.string.label_variety), tabs.getTabAt(2).getText());

        tabs.getTabAt(2).select();
        // Idling the main looper runs the work queued by the selection before the pager and hints
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(screen.thirdFragment.getUserVisibleHint());
        assertFalse(screen.firstFragment.getUserVisibleHint());
        settle();
    }
}
