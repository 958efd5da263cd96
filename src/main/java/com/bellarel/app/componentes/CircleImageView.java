/*
 * Clips the image to the largest circle that fits the view and can draw a ring around it. Each
 * size change rebuilds a round shape and centred square bounds in the clip helper. onDraw then
 * draws the image through that clip and strokes the border on top, outside the clip.
 */
package com.bellarel.app.componentes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

import app.clip.ViewClipHelper;

/**
 * ImageView drawn inside a circle, with an optional border ring. The circle clip goes through
 * app.clip.ViewClipHelper.
 */
public class CircleImageView extends AppCompatImageView {

	private final ViewClipHelper clipHelper = ViewClipHelper.create(this);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		// The 2 dp stroke is converted to pixels; at density 3 it is 6 px.
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		// Transparent means "no border", so onDraw skips the ring until a color is set. A color
		// value equal to transparent turns the ring off again.
		borderPaint.setColor(Color.TRANSPARENT);
		clipHelper.setClipEnabled(this, true);
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	public void setBorderColorResource(int colorRes) {
		setBorderColor(ContextCompat.getColor(getContext(), colorRes));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Uses the shorter side so the circle fits. For example, a 200×100 view gives size 100,
		// bounds (50, 0, 150, 100) and a corner radius of 50.
		float size = Math.min(w, h);
		RectF bounds = new RectF((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
		clipHelper.setShapeAppearance(this, ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, size / 2).build());
		clipHelper.setBounds(this, bounds);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipHelper.drawClipped(canvas, c -> super.onDraw(c));
		if (borderPaint.getColor() != Color.TRANSPARENT) {
			// The radius is inset by half the stroke so the ring's outer edge touches the view
			// edge. For example, a 100 px square with a 6 px stroke gives r = 47.
			float r = Math.min(getWidth(), getHeight()) / 2f - borderPaint.getStrokeWidth() / 2;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, borderPaint);
		}
	}
}
