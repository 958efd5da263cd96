/*
 * Drives the app under Robolectric as a scripted session. run() builds the activity named by the
 * app.activity property (Splash by default) and follows any screens it starts and finishes by
 * itself. It then prints the view tree and saves a PNG. Next it replays the comma-separated
 * app.actions. After each action, an activity that the action started becomes the current screen.
 * await() alternates main-looper idling with 100 ms sleeps so background results can reach the
 * views. shot() numbers screenshots with one counter across all screens.
 */
package com.bellarel.app.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * One "run" of the app: start the launcher activity, show its screen as text + PNG, replay actions
 * (click:id, type:id:text, wait:millis, shot); a screen that an action starts comes to the front.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {

    @Test
    public void run() throws Exception {
        String name = System.getProperty("app.activity", "com.bellarel.app.Splash");
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        // visible() attaches the window, so the decor view has a size when shot() draws it.
        Activity activity = open(Robolectric.buildActivity(cls).setup().visible().get());
        int shot = 0;
        shot(activity, shot++);
        for (String action : System.getProperty("app.actions", "").split(",")) {
            if (action.isBlank()) continue;
            // The limit of 3 keeps colons inside typed text: "type:name:a:b" gives ["type",
            // "name", "a:b"]. A click or type action needs an id part, and type needs a text part.
            String[] a = action.split(":", 3);
            if (a[0].equals("click") || a[0].equals("type")) {
                // getIdentifier returns 0 for an unknown name, findViewById then gives null, and
                // the action prints false.
                int id = activity.getResources().getIdentifier(a[1], "id", activity.getPackageName());
                View v = activity.findViewById(id);
                if (a[0].equals("type") && v instanceof TextView) ((TextView) v).setText(a[2]);
                // A type action prints true whenever the view exists. A click prints the result of
                // performClick, which is true only if a click listener ran.
                System.out.println(action + " -> " + (v != null && (a[0].equals("type") || v.performClick())));
                await(2000);
            } else if (a[0].equals("wait")) {
                await(Long.parseLong(a[1]));
            } else if (a[0].equals("shot")) {
                shot(activity, shot++);
            }
            // a screen that the action started comes to the front
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = open(Robolectric.buildActivity(c, next).setup().visible().get());
            }
        }
    }

    /** Shows the started screen, following on to the screens that it starts by itself (Splash routes on). */
    private static Activity open(Activity activity) throws Exception {
        // Waits 1500 ms before checking. Only a finishing screen is followed, so a screen that
        // starts another but stays open is returned as it is.
        await(1500);
        System.out.println("Started " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")");
        Intent next = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        if (next == null) return activity;
        Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return open(Robolectric.buildActivity(c, next).setup().visible().get());
    }

    /** Lets background requests to the stand-in server answer and their results reach the screen. */
    private static void await(long millis) throws InterruptedException {
        // For 2000 ms this runs 20 rounds of idle and sleep. A value under 100, such as 50, still
        // runs one round.
        for (long t = 0; t < millis; t += 100) {
            idle();
            Thread.sleep(100);
        }
        // Runs whatever was posted during the last sleep.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void shot(Activity activity, int n) throws IOException {
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        // The fallback size is used when the root was never measured. It matches the configured
        // 360x640 dp screen at xhdpi (2x): 720x1280 px.
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("app.screenshots", "target/screenshots"));
        dir.mkdirs();
        // Names restart at the same activity and number on each session, so files from an earlier
        // run are overwritten.
        File out = new File(dir, activity.getClass().getSimpleName() + "-" + n + ".png");
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot " + w + "x" + h + " -> " + out.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        // Views that are invisible or gone are skipped with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Views with no id, or with a non-positive one, print no name.
        String id = v.getId() != View.NO_ID && v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        try {
            // Ids that are not resource entries, such as generated ones, throw
            // Resources.NotFoundException, and the name is left empty.
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
