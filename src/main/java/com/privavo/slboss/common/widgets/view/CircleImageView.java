package com.privavo.slboss.common.widgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture inside a circle, or inside a rectangle with rounded corners
 * after setIsCircle(false).
 */
public class CircleImageView extends ImageView {

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	private boolean isCircle = true;
	/** Corner radius in pixels, for the rounded rectangle. */
	private float cornerRadius;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * true (the default) for a circle, false for a rounded rectangle.
	 */
	public void setIsCircle(boolean isCircle) {
		this.isCircle = isCircle;
		invalidate();
	}

	/**
	 * Corner radius of the rounded rectangle, in dp.
	 */
	public void setRoundRect(float radiusDp) {
		// dp to pixels: 8dp at density 2 gives 16px.
		this.cornerRadius = radiusDp * getResources().getDisplayMetrics().density;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Nothing is drawn before layout gives the view a size.
		if (w == 0 || h == 0) {
			return;
		}
		clipPath.reset();
		if (isCircle) {
			// The circle fits the shorter side and is centred: a 100x60 view gets radius 30 at
			// (50, 30).
			clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		} else {
			bounds.set(0, 0, w, h);
			// cornerRadius stays 0 until setRoundRect is called, which gives square corners.
			clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		// Save and restore limit the clip to the picture, so anything drawn after onDraw is not
		// cut.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
