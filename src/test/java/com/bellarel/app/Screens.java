package com.bellarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Test support for the tournament screens (issue 10): starting screens, reading and tapping list rows. */
public final class Screens {
    private Screens() {}

    public static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().visible().get();
    }

    /** External storage laid out as on a device (public folders inside it), one for the whole run: FileProvider keeps its root. */
    public static void sdcard() throws Exception {
        Path sd = Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir"), "bellarel-sdcard"));
        ShadowEnvironment.setExternalStorageDirectory(sd);
        ShadowEnvironment.setExternalStoragePublicDirectory(sd);
    }

    /** Waits until, for several polls in a row, no background task runs and the main looper has nothing left to do. */
    public static void settle() {
        ThreadPoolExecutor x = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = {0};
        assertTrue(StandIn.await(() -> (x.getActiveCount() == 0 && x.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() ? ++quiet[0] : (quiet[0] = 0)) >= 4));
    }

    /** The screen the activity opened last, checked to be of the class. */
    public static Intent next(Activity a, Class<?> c) {
        Intent n = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), n == null ? null : n.getComponent().getClassName());
        return n;
    }

    /** The shown text of each row (its TextViews joined by " | "), placeholder rows included. */
    public static List<String> rows(ListView l) {
        List<String> out = new ArrayList<>();
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) out.add(text(l.getAdapter().getView(i, null, l)).trim());
        return out;
    }

    static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + " | ";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Taps the first row whose text contains the given text. */
    public static void click(ListView l, String text) {
        List<String> r = rows(l);
        for (int i = 0; i < r.size(); i++)
            if (r.get(i).contains(text)) {
                l.performItemClick(l.getAdapter().getView(i, null, l), i, l.getAdapter().getItemId(i));
                return;
            }
        throw new AssertionError("no row with " + text + " in " + r);
    }
}
