package com.privavo.slboss.common.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Universal Image Loader display options.
 */
public class ImageLoaderUtils {

	/**
	 * Options that show imageRes while loading, for an empty uri and on failure, cache in memory
	 * and on disk, and follow the EXIF orientation.
	 */
	public static DisplayImageOptions createOptions(int imageRes) {
		// RGB_565 takes half the memory of ARGB_8888 but has no alpha, so transparent parts of a
		// picture are lost. EXACTLY decodes down to the target size.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(imageRes)
				.showImageForEmptyUri(imageRes)
				.showImageOnFail(imageRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
