package com.privavo.slboss.common.utils;

/**
 * Shrinking pictures for upload (the store picture).
 */
public class BitmapUtils {

	/**
	 * JPEG bytes of the picture at filePath shrunk to fit within maxWidth x maxHeight; null if
	 * it can't be decoded.
	 */
	public static byte[] getSmallBitmapBytes(String filePath, int maxWidth, int maxHeight, int quality) {
		// Same result as BitmapUtil.getSmallBitmapBytes, including null on failure.
		return BitmapUtil.getSmallBitmapBytes(filePath, maxWidth, maxHeight, quality);
	}
}
