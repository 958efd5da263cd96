/*
 * Clips a view's drawing to a shape built from a ShapeAppearanceModel and bounds, and create picks
 * a subclass by SDK level. setBounds and setShapeAppearance rebuild the shared clipPath first and
 * then call the subclass's invalidateClip. drawClipped later either clips the canvas to that path
 * or draws plainly, as the subclass's canUseClipPath decides. clipEnabled, shadowEnabled, bounds
 * and shapeModel are package-visible state that the subclasses read while invalidating.
 */
package app.clip;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.ShapeAppearancePathProvider;

import app.render.CanvasRenderer;

/**
 * ViewClipHelper acts as a factory for creating clip helpers to handle the shape clip for different
 * SDK levels.
 */
public abstract class ViewClipHelper {
    boolean clipEnabled = false;
    boolean shadowEnabled = false;
    /**
     * Holds the RectF passed to setBounds itself, not a copy, so in-place changes by a subclass
     * also reach the caller's rect.
     */
    RectF bounds = new RectF();
    ShapeAppearanceModel shapeModel;

    /**
     * Rebuilt by updateClipPath only when the bounds are valid and a shape is set; otherwise it
     * keeps its last contents.
     */
    final Path clipPath = new Path();

    /**
     * Creates an implementation of {@link ViewClipHelper} depending on the SDK version.
     *
     * @param view the view to be clipped.
     * @return the clip helper that handles the shape clipping for the given view.
     */
    public static ViewClipHelper create(View view) {
        // API 33 and up gets Api33ClipHelper, 22 to 32 gets the outline helper, and anything older
        // gets the plain clip-path helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new Api33ClipHelper(view);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return new OutlineClipHelper(view);
        } else {
            return new LegacyClipHelper();
        }
    }

    abstract boolean canUseClipPath();

    abstract void invalidateClip(View view);

    private boolean hasValidBounds() {
        // Zero width or height still counts as valid; only inverted edges, such as left 10 and
        // right 5, are rejected.
        return bounds.left <= bounds.right && bounds.top <= bounds.bottom;
    }

    private void updateClipPath() {
        if (hasValidBounds() && shapeModel != null) {
            new ShapeAppearancePathProvider().calculatePath(shapeModel, 1F, bounds, clipPath);
        }
    }

    public boolean isClipEnabled() {
        return clipEnabled;
    }

    /**
     * Draws a clipped version of the given drawer
     *
     * @param canvas        the canvas to be used for drawing the clip
     * @param picDrawer     the drawer for the object to be clipped
     */
    public void drawClipped(Canvas canvas, CanvasRenderer.Drawer picDrawer) {
        // An empty path, as before any shape was set, falls back to drawing unclipped.
        if (canUseClipPath() && !clipPath.isEmpty()) {
            // save and restore bracket the clip so it does not affect later drawing on the same
            // canvas.
            canvas.save();
            canvas.clipPath(clipPath);
            picDrawer.draw(canvas);
            canvas.restore();
        } else {
            picDrawer.draw(canvas);
        }
    }


    /**
     * Sets the bounds where the clip should be applied
     *
     * @param view   the view to be clipped
     * @param bounds the new bounds for the view
     */
    public void setBounds(View view, RectF bounds) {
        this.bounds = bounds;
        // The path must be rebuilt before invalidateClip so the redraw sees the new geometry.
        updateClipPath();
        invalidateClip(view);
    }

    /**
     * Sets the new {@link ShapeAppearanceModel} for the view.
     *
     * @param view                the view to be clipped
     * @param newShapeAppearance the new shape appearance for the view.
     */
    public void setShapeAppearance(View view, ShapeAppearanceModel newShapeAppearance) {
        shapeModel = newShapeAppearance;
        updateClipPath();
        invalidateClip(view);
    }

    /**
     * Sets the clip enabled property.
     *
     * @param view        the view to be clipped
     * @param clipEnabled true if the view is clipped, false otherwise.
     */
    public void setClipEnabled(View view, boolean clipEnabled) {
        // Only a real change invalidates, so repeated calls with the same value do no work.
        if (clipEnabled != this.clipEnabled) {
            this.clipEnabled = clipEnabled;
            invalidateClip(view);
        }
    }

    /**
     * Sets the shadow enabled property.
     *
     * @param view          the view to be clipped
     * @param shadowEnabled the new value of the property.
     */
    public void setShadowEnabled(View view, boolean shadowEnabled) {
        // As with clipEnabled, only a real change invalidates: the outline helper extends the
        // bounds in place, so each repeated invalidation would extend them again.
        if (shadowEnabled != this.shadowEnabled) {
            this.shadowEnabled = shadowEnabled;
            invalidateClip(view);
        }
    }
}
