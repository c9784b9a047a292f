package com.privavo.slboss.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared loading dialog for the whole app.
 */
public class ProgressDialogUtil {

	private static ProgressDialog dialog;
	/** The context the current dialog was shown in. */
	private static Context owner;

	/**
	 * Shows the loading dialog in context (an Activity). A dialog still open for another screen
	 * is closed first; calling again for the same screen keeps the open one.
	 */
	public static void showLoading(Context context) {
		if (context == null) {
			return;
		}
		// A finishing activity's window would reject the dialog.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (dialog != null) {
			// The screen is compared by identity. A dialog cancelled with the back key is still
			// held but no longer showing, so it is replaced here.
			if (owner == context && dialog.isShowing()) {
				return;
			}
			close();
		}
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		owner = context;
		try {
			dialog.show();
		} catch (RuntimeException e) {
			// The window is gone (screen closing): forget the dialog
			dialog = null;
			owner = null;
		}
	}

	/**
	 * Closes the loading dialog if it was shown for this context (null closes it whatever
	 * screen it belongs to).
	 */
	public static void dismiss(Context context) {
		if (dialog == null) {
			return;
		}
		if (context != null && owner != context) {
			return;
		}
		close();
	}

	private static void close() {
		// Both fields are cleared even when dismiss throws, so the next showLoading starts fresh.
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (RuntimeException e) {
			// The owning window was already destroyed
		}
		dialog = null;
		owner = null;
	}
}
