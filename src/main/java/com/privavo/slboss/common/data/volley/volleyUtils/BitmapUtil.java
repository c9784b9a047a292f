package com.privavo.slboss.common.data.volley.volleyUtils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for the Volley image caches.
 */
public class BitmapUtil {

    /**
     * Encodes the bitmap as PNG (lossless, keeps alpha), which BitmapFactory decodes back.
     */
    public static byte[] convertBitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality of 100 is ignored for PNG, which is always lossless, so the bytes can be far
        // larger than JPEG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

}
