/*
 * Opens another user's profile, id 2 with the invitado flag. It checks the header, the
 * not-a-friend indicator and four tabs whose lists are not empty. The list helper gets a tab's
 * RecyclerView through Ana.fragment and fails, naming the tab, if the list is empty. The
 * activities tab is then walked card by card: each card is bound, checked for unset text and
 * clicked, and the profile ids opened are collected in order.
 */
package com.bellarel.app;

import static com.bellarel.app.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.fragments.FriendActivitiesFragment;
import app.fragments.UserCompetitionsFragment;
import app.fragments.UserLevelsFragment;
import app.fragments.UserStatsFragment;

/** Another user's profile (issue 12): Bruno's header and his activities, competitions, levels and statistics. */
@RunWith(RobolectricTestRunner.class)
public class PerfilAmigoTest {

    static RecyclerView list(PerfilAmigo a, Class<? extends Fragment> tab, int id) {
        RecyclerView r = Ana.fragment(a, tab).getView().findViewById(id);
        // The tab's simple name is the failure message, so an empty list reports which tab failed.
        assertTrue(tab.getSimpleName(), r.getAdapter() != null && r.getAdapter().getItemCount() > 0);
        return r;
    }

    @Test
    public void profileShowsTheUserInFourTabsAndFriendshipsOpenTheOtherPerson() throws Exception {
        Ana.signIn();
        PerfilAmigo a = Screens.start(PerfilAmigo.class, new Intent(RuntimeEnvironment.getApplication(), PerfilAmigo.class)
                .putExtra("id", 2).putExtra("invitado", true));
        settle();
        assertEquals("Bruno Martín", ((TextView) a.findViewById(R.id.friend_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.friend_not_friend).getVisibility());
        assertEquals(4, ((ViewPager) a.findViewById(R.id.friend_pager)).getAdapter().getCount());
        list(a, UserCompetitionsFragment.class, R.id.competicionesUsuario);
        list(a, UserLevelsFragment.class, R.id.recycler_view);
        list(a, UserStatsFragment.class, R.id.bellarel_user_stats_recycler_view);

        RecyclerView acts = list(a, FriendActivitiesFragment.class, R.id.actividadRecycler);
        List<Integer> people = new ArrayList<>();
        for (int i = 0; i < acts.getAdapter().getItemCount(); i++) {
            // Each card is created and bound through the adapter rather than read from laid-out
            // children, so every item is checked, including ones that would be off-screen.
            RecyclerView.ViewHolder h = acts.getAdapter().createViewHolder(acts, acts.getAdapter().getItemViewType(i));
            acts.getAdapter().bindViewHolder(h, i);
            assertTrue(Screens.text(h.itemView), !Screens.text(h.itemView).contains("null")); // no card shows an unset text
            h.itemView.performClick();
            // Reading the next started activity consumes it, so each card's click is seen alone;
            // cards that start nothing or another screen add no id.
            Intent n = shadowOf(a).getNextStartedActivity();
            if (n != null && n.getComponent().getClassName().equals(PerfilAmigo.class.getName())) people.add(n.getIntExtra("id", 0));
        }
        assertEquals("[5, 1]", people.toString()); // Bruno's friendships with Elena and with Ana open the other one
    }
}
