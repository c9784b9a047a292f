package com.privavo.slboss.common.utils.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Thumbnail settings: the thumbnail size and the placeholder shown while a thumbnail loads.
 */
public class ImageResizer {

	private final Context context;
	private final int imageSize;
	private Bitmap loadingBitmap;

	/**
	 * imageSize is the thumbnail's width and height in pixels.
	 */
	public ImageResizer(Context context, int imageSize) {
		// The application context is kept, so a resizer does not hold an activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.imageSize = imageSize;
	}

	/**
	 * Sets the placeholder from a drawable resource, decoded down to the thumbnail size.
	 */
	public void setLoadingImage(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		int sample = 1;
		// Example: a 400x300 resource with imageSize 100 gives sample 2 (200x150), because 4 would
		// bring the height to 75. An imageSize of 0 or less keeps sample 1.
		while (imageSize > 0 && options.outWidth / (sample * 2) >= imageSize
				&& options.outHeight / (sample * 2) >= imageSize) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
	}
}
