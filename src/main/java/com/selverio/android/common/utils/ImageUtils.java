package com.selverio.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    private ImageUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Reads a picture file, halved until it is at most about maxWidth wide; null if unreadable. */
    public static Bitmap getBitmapForPath(String path, Context context, int maxWidth) {
        if (path == null) return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0) return null;
        int sample = 1;
        while (maxWidth > 0 && o.outWidth / (sample * 2) >= maxWidth) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }

    /** Shrinks a bitmap wider than maxWidth to that width, keeping its ratio. */
    public static Bitmap getMoreBitmap(Bitmap bitmap, int maxWidth) {
        if (bitmap == null || maxWidth <= 0 || bitmap.getWidth() <= maxWidth) return bitmap;
        int height = (int) (bitmap.getHeight() * (maxWidth / (float) bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, maxWidth, Math.max(1, height), true);
    }
}
