package com.privavo.slboss.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.privavo.slboss.common.widgets.album.LocalImageHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Shrinking pictures for upload and display.
 */
public class BitmapUtil {

	/**
	 * The picture at filePath decoded to fit within maxWidth x maxHeight (aspect kept, never
	 * enlarged) and turned upright by its EXIF orientation; null if it can't be decoded.
	 */
	public static Bitmap getSmallBitmap(String filePath, int maxWidth, int maxHeight) {
		if (filePath == null || filePath.length() == 0) {
			return null;
		}
		if (filePath.startsWith("file://")) {
			filePath = filePath.substring("file://".length());
		}
		if (!new File(filePath).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// The bounds-only decode fills outWidth and outHeight without allocating pixels;
		// non-positive means BitmapFactory can't read the file.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int degree = getBitmapDegree(filePath);
		// Bounds of the upright picture
		int width = degree % 180 == 0 ? options.outWidth : options.outHeight;
		int height = degree % 180 == 0 ? options.outHeight : options.outWidth;

		int sample = 1;
		// Largest power-of-two sample that keeps both sides at or above the limits, e.g. 4000x3000
		// into 800x600 gives 4 (1000x750), and the matrix then scales by 0.8.
		while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		// Decoded in the file's own orientation, so width and height are swapped again below for
		// 90 and 270.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			return null;
		}

		Matrix matrix = new Matrix();
		int w = degree % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
		int h = degree % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
		// Capped at 1, so small pictures keep their size.
		float scale = Math.min(1f, Math.min((float) maxWidth / w, (float) maxHeight / h));
		if (scale < 1f) {
			matrix.postScale(scale, scale);
		}
		if (degree != 0) {
			matrix.postRotate(degree);
		}
		if (matrix.isIdentity()) {
			return bitmap;
		}
		// createBitmap can return the same bitmap, so the source is recycled only when a new one
		// was made.
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	/**
	 * JPEG bytes (at quality 0-100) of the picture at filePath shrunk to fit within
	 * maxWidth x maxHeight; null if it can't be decoded.
	 */
	public static byte[] getSmallBitmapBytes(String filePath, int maxWidth, int maxHeight, int quality) {
		Bitmap bitmap = getSmallBitmap(filePath, maxWidth, maxHeight);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// The bitmap was made here only for the JPEG, so it is recycled at once.
		bitmap.recycle();
		return out.toByteArray();
	}

	/**
	 * Rotation in degrees (0, 90, 180 or 270) the EXIF data of the file asks for.
	 */
	public static int getBitmapDegree(LocalImageHelper.LocalFile localFile) {
		// A null LocalFile counts as upright.
		return localFile == null ? 0 : getBitmapDegree(localFile.getPath());
	}

	private static int getBitmapDegree(String path) {
		if (path == null) {
			return 0;
		}
		try {
			ExifInterface exif = new ExifInterface(path);
			// Mirrored and other orientations count as 0 and are not corrected.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			// A file whose EXIF can't be read counts as upright.
			return 0;
		}
	}
}
