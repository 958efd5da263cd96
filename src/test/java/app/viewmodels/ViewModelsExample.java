package app.viewmodels;

import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.poko.FollowingMatch;
import app.viewmodels.FollowedMatchesViewModel.FollowAction;
import app.viewmodels.FollowedMatchesViewModel.MatchListItem;
import app.viewmodels.MinuteByMinuteViewModel.MinuteListItem;
import com.bellarel.app.AppBellarel;
import com.bellarel.app.StandIn;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * README example: the two Kotlin view models called against the stand-in API server, printing the
 * items they build. Not a test (surefire runs *Test only): JUnit is just the way into Robolectric,
 * which provides the main looper. Run: mvn -o -q test -Dtest=ViewModelsExample
 */
@RunWith(RobolectricTestRunner.class)
public class ViewModelsExample {
    @Test
    public void run() throws Exception {
        StandIn.start();
        login("ana@bellarel.test", "ana123"); // juegos/seguidos answers for the signed-in user
        FollowedMatchesViewModel followed = new FollowedMatchesViewModel();
        for (int days : new int[] {-7, -2, 2}) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, days);
            load(followed, () -> followed.loadFollowedMatches(day));
            System.out.printf("Followed matches, %tF:%n", day);
            lines(followed.getMatches().getValue()).forEach(System.out::println);
        }
        List<MatchListItem> items = followed.getMatches().getValue(); // the last day's
        followed.followMatch((MatchListItem.MatchItem) items.get(1));
        FollowAction.FollowMatchAction match = (FollowAction.FollowMatchAction) followed.getActions().getValue();
        System.out.println("followMatch posted: follow match " + match.getMatch().getMatch().getId());
        followed.followTournament((MatchListItem.TournamentItem) items.get(0));
        FollowAction.FollowTournamentAction tour = (FollowAction.FollowTournamentAction) followed.getActions().getValue();
        System.out.println("followTournament posted: follow tournament " + tour.getTournament().getName());

        MinuteByMinuteViewModel minutes = new MinuteByMinuteViewModel();
        load(minutes, () -> minutes.loadMinuteByMinute(501));
        System.out.println("Minute by minute, game " + minutes.getGame().getValue().getCaptain1Name() + " - "
                + minutes.getGame().getValue().getCaptain2Name() + ":");
        lines(minutes.getMinutes().getValue()).forEach(System.out::println);
    }

    /** Signs in on the stand-in server: the session the requests send. */
    static void login(String email, String password) throws Exception {
        ApiRequest request = new ApiRequest("login");
        request.putString("email", email);
        request.putString("password", password);
        AppBellarel.getInstance().setSession(ServiceParser.parseSession(request.execute()));
    }

    /** Starts a job and runs the main looper until it has finished loading. */
    static void load(BaseViewModel vm, Runnable job) {
        job.run();
        if (!StandIn.await(() -> Boolean.FALSE.equals(vm.getLoading().getValue()))) throw new AssertionError("time-out");
    }

    /** One line per item: headers in brackets, rows indented. */
    static List<String> lines(List<?> items) {
        List<String> out = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof MatchListItem.TournamentItem t) out.add("[" + t.getTournament().getName() + "]");
            else if (item instanceof MatchListItem.TeamItem t) out.add("  " + t.getTeam().getName());
            else if (item instanceof MatchListItem.MatchItem m) out.add(match(m.getMatch()));
            else if (item instanceof MinuteListItem.HeaderItem h) out.add("[" + h.getName() + "]");
            else if (item instanceof MinuteListItem.MinuteEventItem e) out.add("  " + e.getTime() + " " + e.getHomeText() + " | " + e.getAwayText());
        }
        return out;
    }

    private static String match(FollowingMatch m) {
        return "  " + m.getTime() + " " + m.getHomeTeam().getName() + " - " + m.getAwayTeam().getName()
                + (m.getScore() == null ? "" : " " + m.getScore());
    }
}
