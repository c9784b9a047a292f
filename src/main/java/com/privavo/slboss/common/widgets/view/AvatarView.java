package com.privavo.slboss.common.widgets.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The store picture: a CircleImageView (circle, or rounded rectangle after setIsCircle(false)).
 */
public class AvatarView extends CircleImageView {

	/**
	 * Adds no behaviour; drawing comes from CircleImageView, so it shows a circle unless
	 * setIsCircle(false).
	 */
	public AvatarView(Context context) {
		super(context);
	}

	public AvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
