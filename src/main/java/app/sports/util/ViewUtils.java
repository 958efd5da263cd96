/*
 * Shows or hides a view from a boolean resource, using GONE so a hidden view takes no layout
 * space.
 */
package app.sports.util;

import android.view.View;

public abstract class ViewUtils {
    public static void setVisibilityFromResource(View view, int resource) {
        view.setVisibility(view.getResources().getBoolean(resource) ? View.VISIBLE : View.GONE);
    }
}
