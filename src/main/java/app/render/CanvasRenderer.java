/*
 * Drawing callbacks handed to clip helpers, which run them on a canvas they may have clipped.
 */
package app.render;

import android.graphics.Canvas;

public abstract class CanvasRenderer {
    /** Draws onto the given canvas. */
    public interface Drawer {
        void draw(Canvas canvas);
    }
}
