/*
 * Lets the system outline carry the clip path itself (API 33 outlines accept any path), so path
 * clipping on the canvas is only used when clipEnabled asks for it.
 */
package app.clip;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Handles the clipping of a view for SDK levels 33 and up */
class Api33ClipHelper extends ViewClipHelper {

    Api33ClipHelper(View view) {
        view.setOutlineProvider(
                new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        if (!clipPath.isEmpty()) {
                            outline.setPath(clipPath);
                        }
                    }
                });
    }

    @Override
    boolean canUseClipPath() {
        return clipEnabled;
    }

    @Override
    void invalidateClip(View view) {
        view.setClipToOutline(!canUseClipPath());
        if (canUseClipPath()) {
            view.invalidate();
        } else {
            view.invalidateOutline();
        }
    }
}
