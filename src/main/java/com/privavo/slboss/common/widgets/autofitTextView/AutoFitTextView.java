/*
 * Keeps a single-line TextView's text inside its width by shrinking the text size in 1px steps,
 * starting from the largest size, until a copy of the view's paint measures the text as fitting.
 * The size never goes below a floor. Every text change, width change or outside setTextSize call
 * runs refit again. The fitting flag marks the size change that refit makes itself, so that change
 * is not taken as a new largest size.
 */
package com.privavo.slboss.common.widgets.autofitTextView;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text size (down to 8sp) until the text fits its width.
 * The size set in the layout is the largest used.
 */
public class AutoFitTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 8f;

	/**
	 * A scratch paint, so trying out sizes never changes the paint the view draws with.
	 */
	private final TextPaint testPaint = new TextPaint();
	private float maxTextSize;
	private float minTextSize;
	/**
	 * True only while refit applies its own size, so the setTextSize override does not record the
	 * shrunk size as maxTextSize.
	 */
	private boolean fitting;

	public AutoFitTextView(Context context) {
		super(context);
		init();
	}

	public AutoFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// getTextSize() is in pixels, so maxTextSize and minTextSize are both pixel values.
		maxTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
		// A layout size below 8sp raises it to the floor's level, e.g. 6sp gives min == max, so
		// the loop in refit never runs.
		if (minTextSize > maxTextSize) {
			minTextSize = maxTextSize;
		}
		setSingleLine(true);
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// A size set from outside becomes the new largest size
		if (!fitting) {
			maxTextSize = getTextSize();
			refit(getText(), getWidth());
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refit(text, getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the width affects the fit, so height-only changes are skipped.
		if (w != oldw) {
			refit(getText(), w);
		}
	}

	private void refit(CharSequence text, int width) {
		// Called from TextView's constructor before init() ran
		if (maxTextSize == 0 || text == null || width <= 0) {
			return;
		}
		// Compound padding covers both the padding and any compound drawables.
		int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (available <= 0) {
			return;
		}
		String s = text.toString();
		testPaint.set(getPaint());
		float size = maxTextSize;
		testPaint.setTextSize(size);
		// For example, max 42px, floor 24px (8sp at density 3) and 250px available: the size steps
		// 42, 41, 40... and stops at the first size that fits, or at 24 even if the text is still
		// too wide.
		while (size > minTextSize && testPaint.measureText(s) > available) {
			size = Math.max(minTextSize, size - 1f);
			testPaint.setTextSize(size);
		}
		// Skips the call when the fitted size equals the current one.
		if (size != getTextSize()) {
			fitting = true;
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			fitting = false;
		}
	}
}
