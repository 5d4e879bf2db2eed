package com.selverio.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * com.dalroro.android.common.utils.ImageUtils (screen sizes) under this package's name, plus bitmaps
 * no wider than the screen needs.
 */
public class ImageUtils extends com.dalroro.android.common.utils.ImageUtils {

    /** The image file at path, read at a power-of-two reduction that keeps it at least maxWidth wide. */
    public static Bitmap getBitmapForPath(String path, Context context, int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap scaled down to maxWidth when it is wider, keeping its proportions. */
    public static Bitmap getMoreBitmap(Bitmap bitmap, int maxWidth) {
        if (bitmap == null || maxWidth <= 0 || bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        int height = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
    }
}
