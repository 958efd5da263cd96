/*
 * Loads the minute-by-minute view model for game 501 and checks the flattened item list. Events
 * are grouped under a header each time the result section changes, and the list ends with two
 * empty headers. ViewModelsExample.load runs the main looper until loading is false, and
 * ViewModelsExample.lines renders each item.
 */
package app.viewmodels;

import static org.junit.Assert.assertEquals;

import com.bellarel.app.StandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Minute by minute: a header where the result section changes, two blank headers closing a non-empty feed. */
@RunWith(RobolectricTestRunner.class)
public class MinuteByMinuteViewModelTest {
    @Test
    public void groupsUnderResultHeaders() {
        StandIn.start();
        MinuteByMinuteViewModel vm = new MinuteByMinuteViewModel();
        ViewModelsExample.load(vm, () -> vm.loadMinuteByMinute(501));
        assertEquals("Los Halcones", vm.getGame().getValue().getCaptain1Name());
        // Home events print their text before the bar and away events after it, so the 25m5s row
        // has an empty home side.
        assertEquals(String.join("\n", "[Goles]", "  12m30s Ana García. Gol | ", "  25m5s  | Bruno Martín. Gol",
                "  31m0s Carla López. Gol | ", "  44m10s Ana García. Gol | ", "[Tarjetas]", "  38m0s  | Javier Mora. Tarjeta amarilla", "[]", "[]"),
                String.join("\n", ViewModelsExample.lines(vm.getMinutes().getValue())));
    }
}
