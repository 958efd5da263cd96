/*
 * Keeps a single matrix as the image matrix. resetZoom fits the drawable centred in the view.
 * Pinch and double tap go through zoomBy, which clamps the zoom and scales around the touch point.
 * Drags translate the matrix. After every change keepInside recentres the image or clamps its
 * edges. The zoom field tracks the matrix scale relative to the fitted state, so both must change
 * together.
 */
package com.bellarel.app.componentes;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that fits its image to the view and lets the user zoom it (pinch, double tap) and
 * move it around (drag) while zoomed.
 */
public class TouchImageView extends AppCompatImageView {

	private static final float MAX_ZOOM = 4f;
	private final Matrix matrix = new Matrix();
	/**
	 * Zoom relative to the fitted size, kept between 1 and MAX_ZOOM.
	 */
	private float zoom = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With the MATRIX scale type the view draws with the matrix passed to setImageMatrix
		// instead of its own fitting.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// GestureDetector reports the scroll as the previous position minus the current
				// one, so the values are negated to move the image with the finger.
				matrix.postTranslate(-dx, -dy);
				keepInside();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// At 1x a double tap zooms to 2x at the tap point. At any higher zoom the factor
				// 1/zoom returns to 1x; for example, zoom 3 gives a factor of 1/3 and a target of
				// 1.
				zoomBy(zoom > 1f ? 1f / zoom : 2f, e.getX(), e.getY());
				return true;
			}
		});
	}

	public float getCurrentZoom() {
		return zoom;
	}

	public void resetZoom() {
		zoom = 1f;
		Drawable d = getDrawable();
		// Without a drawable, a laid-out size or an intrinsic size, no fit is possible yet, and
		// onSizeChanged calls this again after layout.
		if (d == null || matrix == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	private void zoomBy(float factor, float x, float y) {
		// Clamps the result. For example, zoom 3 with factor 2 targets 4, not 6, and the matrix is
		// scaled by 4/3. Pinching out below the fitted size stays at 1.
		float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
		matrix.postScale(target / zoom, target / zoom, x, y);
		zoom = target;
		keepInside();
	}

	/** Keeps the image edges from leaving the view while it is larger than it, centred otherwise. */
	private void keepInside() {
		Drawable d = getDrawable();
		if (d == null) return;
		// Maps the drawable's own rectangle through the matrix to find where it sits on screen.
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		// A narrower image is centred: view width 100, image width 80, left edge 5 gives dx = 5. A
		// wider image has its gaps closed: width 200 with left edge 20 gives -20 + 0, so the left
		// edge moves to 0.
		float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
				: Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
		float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
				: Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom(); // also reached from the super constructor, before the fields are set
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// While zoomed, this stops the parent from taking over drags so panning works; at 1x the
		// parent can still take swipes.
		if (zoom > 1f) getParent().requestDisallowInterceptTouchEvent(true);
		// Every event is consumed so both detectors see complete gestures.
		return true;
	}
}
