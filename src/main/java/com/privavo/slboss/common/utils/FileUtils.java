package com.privavo.slboss.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.privavo.slboss.common.base.App;

import java.io.File;

/**
 * The app's file folder and content uris for files handed to other apps.
 */
public class FileUtils {

	/** Authority of the FileProvider declared in the manifest. */
	private static final String AUTHORITY = "com.privavo.slboss.fileprovider";

	/**
	 * Creates the app's file folder if it is missing.
	 */
	public static void init() {
		// Does nothing when the folder already exists.
		File dir = new File(getFileDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Absolute path of the app's file folder (its internal files folder, which the FileProvider
	 * serves), without a trailing separator.
	 */
	public static String getFileDir() {
		// Null only before Application.onCreate has run.
		Context context = App.getInstance();
		if (context != null) {
			return context.getFilesDir().getAbsolutePath();
		}
		// Before the application is created
		return new File(Environment.getExternalStorageDirectory(), "slboss").getAbsolutePath();
	}

	/**
	 * A content:// uri for file through the app's FileProvider, for camera output and the
	 * installer.
	 */
	public static Uri getUriForFile(Context context, File file) {
		// file must lie under a path the FileProvider shares, or getUriForFile throws
		// IllegalArgumentException.
		return FileProvider.getUriForFile(context, AUTHORITY, file);
	}
}
