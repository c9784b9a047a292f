package com.privavo.slboss.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Device actions.
 */
public class TDevice {

	/**
	 * Hands the apk file to the system package installer through the app's FileProvider.
	 */
	public static void installAPK(Context context, File file) {
		if (context == null || file == null || !file.exists()) {
			return;
		}
		Uri uri = FileUtils.getUriForFile(context, file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// Lets the installer read the content uri; without it the install screen cannot open the
		// file.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Needed when context is not an Activity. A missing file does nothing.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
