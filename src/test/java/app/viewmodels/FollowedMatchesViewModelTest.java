/*
 * Robolectric test of the day list and follow actions of FollowedMatchesViewModel. load() shifts a
 * Calendar by the given days, runs loadFollowedMatches on it through ViewModelsExample.load and
 * returns the matches LiveData's value. kinds() flattens that list into a string such as "T101
 * M101", T for a tournament header and M for a match with its tournament's id, so a whole list is
 * checked in one assertion. After loading, following a match item or a tournament item must post
 * the matching FollowAction.
 */
package app.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.viewmodels.FollowedMatchesViewModel.FollowAction;
import app.viewmodels.FollowedMatchesViewModel.MatchListItem;
import com.bellarel.app.StandIn;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Followed matches of a day: one tournament header per run of its matches, a fixture without teams adds nothing. */
@RunWith(RobolectricTestRunner.class)
public class FollowedMatchesViewModelTest {
    private final FollowedMatchesViewModel vm = new FollowedMatchesViewModel();

    @Test
    public void groupsUnderTournamentHeaders() throws Exception {
        StandIn.start();
        ViewModelsExample.login("ana@bellarel.test", "ana123");
        List<MatchListItem> week = load(-7); // seed: three Liga Primavera matches a week ago
        // One header for tournament 101 followed by its three matches.
        assertEquals("T101 M101 M101 M101", kinds(week));
        assertEquals("T103", kinds(load(-2))); // the 10K race has no teams: only its header

        vm.followMatch((MatchListItem.MatchItem) week.get(2));
        // assertSame shows the action holds the item's own match object.
        assertSame(((MatchListItem.MatchItem) week.get(2)).getMatch(), ((FollowAction.FollowMatchAction) vm.getActions().getValue()).getMatch());
        vm.followTournament((MatchListItem.TournamentItem) week.get(0));
        // The tournament id is compared as the string "101".
        assertEquals("101", ((FollowAction.FollowTournamentAction) vm.getActions().getValue()).getTournament().getId());
    }

    private List<MatchListItem> load(int days) {
        Calendar day = Calendar.getInstance();
        // A negative count moves the day back, so load(-7) asks for the day a week ago.
        day.add(Calendar.DAY_OF_MONTH, days);
        ViewModelsExample.load(vm, () -> vm.loadFollowedMatches(day));
        return vm.getMatches().getValue();
    }

    private static String kinds(List<MatchListItem> items) {
        StringBuilder s = new StringBuilder();
        for (MatchListItem item : items) {
            if (s.length() > 0) s.append(' ');
            // Pattern-matching instanceof binds t and m; an item of neither kind is written as
            // Team.
            if (item instanceof MatchListItem.TournamentItem t) s.append('T').append(t.getTournament().getId());
            else if (item instanceof MatchListItem.MatchItem m) s.append('M').append(m.getMatch().getTournament().getId());
            else s.append("Team");
        }
        return s.toString();
    }
}
