/*
 * Shows or hides a view from a boolean resource, using GONE so a hidden view takes no layout
 * space.
 */
package app.sports.util;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

public abstract class ViewUtils {
    public static void setVisibilityFromResource(View view, int resource) {
        view.setVisibility(view.getResources().getBoolean(resource) ? View.VISIBLE : View.GONE);
    }

    /** Tints the view's background with a colour resource. */
    public static void setTint(View view, int colorRes) {
        ViewCompat.setBackgroundTintList(view,
                ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), colorRes)));
    }
}
