package com.privavo.slboss.common.widgets.album;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.privavo.slboss.common.utils.BitmapUtil;
import com.privavo.slboss.common.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Picture file helpers: paths from uris, thumbnails, saving a picture from the server.
 */
public class ImageUtils {

	private static final int CONNECT_TIMEOUT = 15000;
	/**
	 * The read timeout applies to each read, not to the whole download.
	 */
	private static final int READ_TIMEOUT = 30000;

	/**
	 * The file path of a file:// uri; null for any other uri.
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri == null || !ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return null;
		}
		return uri.getPath();
	}

	/**
	 * The file path of a media content uri (its MediaStore DATA column); null when it has none.
	 */
	public static String getAbsoluteImagePath(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// column is -1 when the provider has no DATA column. An empty cursor also gives null.
			if (column >= 0 && cursor.moveToFirst()) {
				return cursor.getString(column);
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The picture at filePath shrunk to fit within width x height; null if it can't be read.
	 */
	public static Bitmap loadImgThumbnail(String filePath, int width, int height) {
		return BitmapUtil.getSmallBitmap(filePath, width, height);
	}

	/**
	 * Downloads the picture at url into filePath (making its folders) and tells the media
	 * scanner, so it shows in the gallery. imageName is the picture's name; its extension gives
	 * the type reported to the scanner.
	 */
	public static void saveImageToSD(Context context, String filePath, String url, String imageName)
			throws IOException {
		File file = new File(filePath);
		File folder = file.getParentFile();
		if (folder != null && !folder.exists() && !folder.mkdirs()) {
			throw new IOException("cannot create " + folder);
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		try {
			int status = conn.getResponseCode();
			// Any status but 200 fails, so an error page is never saved as a picture.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " for " + url);
			}
			// Writing to a ".part" file and then renaming it means filePath never holds a
			// half-downloaded picture.
			File part = new File(filePath + ".part");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!part.renameTo(file)) {
				part.delete();
				throw new IOException("cannot write " + filePath);
			}
		} finally {
			conn.disconnect();
		}

		String ext = FileUtil.getFileFormat(imageName).toLowerCase();
		// Example: "a.PNG" reports image/png, and any extension other than png or gif reports
		// image/jpeg.
		String mime = "png".equals(ext) ? "image/png" : ("gif".equals(ext) ? "image/gif" : "image/jpeg");
		MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{filePath},
				new String[]{mime}, null);
	}
}
