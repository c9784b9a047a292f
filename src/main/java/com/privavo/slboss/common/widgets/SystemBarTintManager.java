package com.privavo.slboss.common.widgets;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity's window.
 */
public class SystemBarTintManager {

	private final Activity activity;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Paints the status bar with a colour resource (Android 5.0 and later).
	 */
	public void setStatusBarTintResource(int res) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		// The colour is only drawn when the status bar is not translucent and the window draws the
		// system bar backgrounds.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(ContextCompat.getColor(activity, res));
	}
}
