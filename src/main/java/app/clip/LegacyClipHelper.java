/*
 * Always clips by path, and once a shape and non-empty bounds exist it just requests a redraw so
 * that drawClipped applies the path.
 */
package app.clip;

import android.view.View;

/** Handles the clipping of a view for SDK levels below 22 */
class LegacyClipHelper extends ViewClipHelper {

    @Override
    boolean canUseClipPath() {
        return true;
    }

    @Override
    void invalidateClip(View view) {
        if (shapeModel == null || bounds.isEmpty() || !canUseClipPath()) {
            return;
        }
        view.invalidate();
    }
}
