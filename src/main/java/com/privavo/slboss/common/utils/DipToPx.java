package com.privavo.slboss.common.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DipToPx {

	/**
	 * Converts dp to whole pixels for the context's display density, rounded to nearest.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: 10 dp at density 1.5 gives 15.5, truncated to 15.
		return (int) (dpValue * scale + 0.5f);
	}
}
