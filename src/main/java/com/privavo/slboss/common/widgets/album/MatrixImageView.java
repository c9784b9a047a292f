package com.privavo.slboss.common.widgets.album;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * A full-screen picture that can be zoomed (pinch, or double tap for 2x and back) and moved
 * while zoomed. A single tap is reported to the OnSingleTapListener. While zoomed it keeps
 * horizontal drags from its parent pager until the picture's edge is reached.
 */
public class MatrixImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	/**
	 * Told when the picture is tapped once.
	 */
	public interface OnSingleTapListener {
		void onSingleTap();
	}

	/** Fits the picture in the view (centred); zoom is applied on top of it. */
	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF rect = new RectF();

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private OnSingleTapListener singleTapListener;

	public MatrixImageView(Context context) {
		super(context);
		init(context);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		super.setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// onSingleTapConfirmed fires only after the double-tap time has passed, so a
				// double tap never also reports a single tap.
				if (singleTapListener != null) {
					singleTapListener.onSingleTap();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1.01 margin absorbs the float error left after clamping back to 1x.
				if (getScale() > 1.01f) {
					zoomMatrix.reset();
				} else {
					// Scaling about the tap point keeps that point under the finger.
					zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() <= 1.01f) {
					// At 1x the drag is not consumed, so the pager can turn the page.
					return false;
				}
				zoomMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				// At the left or right edge let the pager take the drag
				RectF r = getDisplayRect();
				// Half a pixel of tolerance. Dragging right with the left edge showing, or left
				// with the right edge showing, hands the drag back to the pager.
				boolean atEdge = (distanceX < 0 && r.left >= -0.5f) || (distanceX > 0 && r.right <= getWidth() + 0.5f);
				disallowParentIntercept(!atEdge);
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				// Keep the zoom between 1x and MAX_SCALE
				if (scale * factor < 1f) {
					// Example: at 3x a factor of 1.5 would give 4.5x, so it becomes 4/3; at 1.2x a
					// factor of 0.5 becomes 1/1.2.
					factor = 1f / scale;
				} else if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				}
				zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	public void setOnSingleTapListener(OnSingleTapListener listener) {
		this.singleTapListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (zoomMatrix == null) {
			// Called from ImageView's constructor, before the fields are set
			return;
		}
		// A new picture starts unzoomed.
		zoomMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A zoomed picture claims the drag from its first event, before the pager can
			// intercept it.
			disallowParentIntercept(getScale() > 1.01f);
		}
		if (event.getPointerCount() > 1) {
			// A second finger means a pinch, which must not turn the page.
			disallowParentIntercept(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private void disallowParentIntercept(boolean disallow) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}

	private float getScale() {
		float[] values = new float[9];
		zoomMatrix.getValues(values);
		// The zoom is uniform and unrotated, so the x scale is the zoom over the fitted size.
		return values[Matrix.MSCALE_X];
	}

	/** Centres the picture scaled to fit inside the view. */
	private void updateBaseMatrix() {
		baseMatrix.reset();
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		// Before layout, or for a drawable without an intrinsic size, the base stays identity.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, vw, vh);
			// Example: a 2000x1000 picture in a 1000x1000 view is scaled by 0.5 and placed 250 px
			// from the top.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			rect.setEmpty();
			return rect;
		}
		// rect is shared, so each call overwrites the result of the one before.
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(zoomMatrix);
		drawMatrix.mapRect(rect);
		return rect;
	}

	/** Keeps a zoomed picture covering the view (centred where it is smaller), then draws it. */
	private void applyMatrix() {
		RectF r = getDisplayRect();
		if (!r.isEmpty()) {
			float w = getWidth();
			float h = getHeight();
			float dx = 0;
			float dy = 0;
			if (r.width() <= w) {
				// Example: an 800 px wide picture at left 0 in a 1000 px view moves 100 px right;
				// a 1200 px one at left 50 moves 50 px left.
				dx = (w - r.width()) / 2 - r.left;
			} else if (r.left > 0) {
				dx = -r.left;
			} else if (r.right < w) {
				dx = w - r.right;
			}
			if (r.height() <= h) {
				dy = (h - r.height()) / 2 - r.top;
			} else if (r.top > 0) {
				dy = -r.top;
			} else if (r.bottom < h) {
				dy = h - r.bottom;
			}
			// The correction goes into zoomMatrix, so it carries over into the next gesture.
			zoomMatrix.postTranslate(dx, dy);
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(zoomMatrix);
		setImageMatrix(drawMatrix);
	}
}
