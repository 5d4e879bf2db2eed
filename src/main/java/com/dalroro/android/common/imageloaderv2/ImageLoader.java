/*
 * A single process-wide instance wrapping the other module's image loader. getInstance creates it
 * on the first call, and each load method passes its arguments through unchanged.
 */
package com.dalroro.android.common.imageloaderv2;

import android.content.Context;
import android.widget.ImageView;

/**
 * The module's image loader under this package's name: hands each load on to the twin module's
 * loader (com.selverio.android.common.imageloaderv2.ImageLoader), which keeps the cache.
 */
public class ImageLoader {
    private static ImageLoader imageLoader;
    private final com.selverio.android.common.imageloaderv2.ImageLoader loader;

    private ImageLoader(Context context) {
        loader = com.selverio.android.common.imageloaderv2.ImageLoader.getInstance(context);
    }

    /**
     * synchronized so two threads calling at the same moment still create one instance; only the
     * first call's context reaches the wrapped loader, and later contexts are ignored here.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(context);
        }
        return imageLoader;
    }

    public void loadImage(String url, ImageView imageView, int defImgId) {
        loader.loadImage(url, imageView, defImgId);
    }

    public void loadImage(String url, ImageView imageView, int defImgId, int maxWidth, int maxHeight) {
        loader.loadImage(url, imageView, defImgId, maxWidth, maxHeight);
    }

    public void loadLocalImage(String url, ImageView imageView, int defImgId, int maxWidth, int maxHeight) {
        loader.loadLocalImage(url, imageView, defImgId, maxWidth, maxHeight);
    }
}
