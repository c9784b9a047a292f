package com.privavo.slboss.common.data.volley.toolbox;

import com.android.volley.RequestQueue;

/**
 * Volley's image loader under the project's name, with its ImageCache type.
 */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

    /**
     * Bitmap cache the loader reads before going to the network.
     */
    public interface ImageCache extends com.android.volley.toolbox.ImageLoader.ImageCache {
    }

    /**
     * imageCache must implement the project's ImageCache; Volley's own interface alone is not
     * accepted.
     */
    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

}
