/*
 * Runs two resource checks. Every file in the layout source folder is inflated in an AppCompat
 * activity, and all failures are collected rather than stopping at the first. Every entry pinned
 * in public.xml must still resolve to the same type and name at its fixed id.
 */
package com.bellarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout of the app inflates under the app theme; the numbers the code uses keep their pinned resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity context = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StringBuilder failed = new StringBuilder();
        // A file name maps to its R.layout field by dropping .xml. A file with no matching field
        // throws from getField and is reported like a failed inflate.
        for (File file : new File("src/main/res/layout").listFiles()) {
            String name = file.getName().replace(".xml", "");
            try {
                LayoutInflater.from(context).inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), false);
            } catch (Throwable t) {
                while (t.getCause() != null) t = t.getCause();
                failed.append(name).append(": ").append(t).append('\n');
            }
        }
        // Comparing with "" puts every failing layout into the assertion message.
        assertEquals("", failed.toString());
    }

    @Test
    public void pinnedNumbersKeepTheirResources() throws Exception {
        Resources res = Robolectric.buildActivity(AppCompatActivity.class).get().getResources();
        String pins = new String(Files.readAllBytes(new File("src/main/res/values/public.xml").toPath()), "UTF-8");
        Matcher pin = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x(\\w+)\"").matcher(pins);
        int count = 0;
        for (; pin.find(); count++) {
            // parseUnsignedInt accepts hex values above 0x7fffffff, which parseInt would reject.
            int id = Integer.parseUnsignedInt(pin.group(3), 16);
            assertEquals(pin.group(1) + "/" + pin.group(2), res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
        }
        // The count also guards against the pattern matching nothing, which would let the loop
        // pass without checking anything.
        assertTrue(count >= 322); // the numbers of the first commit's 8 files
    }
}
