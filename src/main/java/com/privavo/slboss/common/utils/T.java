package com.privavo.slboss.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast helpers; safe to call from any thread.
 */
public class T {

	public static void showShort(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	private static void show(Context context, final CharSequence message, final int duration) {
		// A fragment that is no longer attached passes a null context: nothing to show then
		if (context == null || message == null) {
			return;
		}
		// The application context keeps the toast from holding on to the activity.
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(app, message, duration).show();
		} else {
			// Off the main thread the toast is posted to the main looper, because Toast needs a
			// looper thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(app, message, duration).show();
				}
			});
		}
	}
}
