/*
 * Decides, on every invalidateClip, whether a view's shape can be drawn by the system outline
 * instead of by path clipping. It first takes a single corner radius from the shape. It then
 * accepts the shape if it is a round rect for the bounds, or, with shadow on, if one side's two
 * corners are rounded equally while the others are square, growing the bounds to suit. The
 * installed outline provider reads the same bounds and outlineRadius, so the outline reflects
 * whatever the last invalidateClip left there.
 */
package app.clip;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

/** Handles the clipping of a view for SDK levels 22 to 32 */
class OutlineClipHelper extends ViewClipHelper {

    /**
     * This is the radius the outline provider rounds with; it is reset from the shape's corner
     * size at the start of each invalidateClip.
     */
    private float outlineRadius = 0F;
    private boolean outlineSupported = false;

    OutlineClipHelper(View view) {
        installOutlineProvider(view);
    }

    private void installOutlineProvider(View view) {
        view.setOutlineProvider(
                new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        if (shapeModel != null && !bounds.isEmpty()) {
                            // Float bounds are cast to int, so an edge at 10.7 becomes 10.
                            outline.setRoundRect(
                                    (int) bounds.left,
                                    (int) bounds.top,
                                    (int) bounds.right,
                                    (int) bounds.bottom,
                                    outlineRadius);
                        }
                    }
                });
    }


    private float computeCornerRadius() {
        float cornerRadius = 0;
        if (shapeModel != null
                && bounds != null) {
            cornerRadius = shapeModel.getTopRightCornerSize().getCornerSize(bounds);
        }
        return cornerRadius;
    }

    /**
     * Checks whether the shape is a round rect within the current bounds.
     *
     * @return true if the shape is a round rect for the bounds.
     */
    private boolean isRoundRectBounds() {
        if (bounds.isEmpty() || shapeModel == null) {
            return false;
        }
        return shapeModel.isRoundRect(bounds);
    }



    private boolean adjustBoundsForEdges() {
        // Round rects are left to isRoundRectBounds, and without a shadow the bounds are never
        // stretched.
        if (bounds.isEmpty() || shapeModel == null || !shadowEnabled || shapeModel.isRoundRect(bounds)) {
            return false;
        }

        // Verifica si la forma es compatible
        if (!isSupportedShape(shapeModel)) {
            return false;
        }

        float topLeftRadius = shapeModel.getTopLeftCornerSize().getCornerSize(bounds);
        float topRightRadius = shapeModel.getTopRightCornerSize().getCornerSize(bounds);
        float bottomRightRadius = shapeModel.getBottomRightCornerSize().getCornerSize(bounds);
        float bottomLeftRadius = shapeModel.getBottomLeftCornerSize().getCornerSize(bounds);

        // The bounds are extended in place past the side whose corners are not rounded
        if (topLeftRadius == 0 && bottomLeftRadius == 0 && topRightRadius == bottomRightRadius) {
            bounds.set(bounds.left - topRightRadius, bounds.top, bounds.right, bounds.bottom);
            outlineRadius = topRightRadius;
            return true;
        } else if (topLeftRadius == 0 && topRightRadius == 0 && bottomRightRadius == bottomLeftRadius) {
            bounds.set(bounds.left, bounds.top - bottomRightRadius, bounds.right, bounds.bottom);
            outlineRadius = bottomRightRadius;
            return true;
        } else if (topRightRadius == 0 && bottomRightRadius == 0 && topLeftRadius == bottomLeftRadius) {
            bounds.set(bounds.left, bounds.top, bounds.right + topLeftRadius, bounds.bottom);
            outlineRadius = topLeftRadius;
            return true;
        } else if (bottomRightRadius == 0 && bottomLeftRadius == 0 && topLeftRadius == topRightRadius) {
            bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom + topLeftRadius);
            outlineRadius = topLeftRadius;
            return true;
        }

        return false;
    }


    private static boolean isSupportedShape(ShapeAppearanceModel model) {
        return (model.getTopEdge().getClass() == EdgeTreatment.class &&
                model.getRightEdge().getClass() == EdgeTreatment.class &&
                model.getBottomEdge().getClass() == EdgeTreatment.class &&
                model.getLeftEdge().getClass() == EdgeTreatment.class);
    }

    @Override
    boolean canUseClipPath() {
        // Path clipping is used whenever the outline cannot represent the shape, and also whenever
        // clipEnabled asks for it.
        return !outlineSupported || clipEnabled;
    }

    @Override
    void invalidateClip(View view) {
        outlineRadius = computeCornerRadius();
        outlineSupported = isRoundRectBounds() || adjustBoundsForEdges();

        // Clip-to-outline is turned on only when the outline alone carries the shape; otherwise a
        // plain invalidate lets drawClipped clip by path.
        view.setClipToOutline(!canUseClipPath());
        if (canUseClipPath()) {
            view.invalidate();
        } else {
            view.invalidateOutline();
        }
    }
}
