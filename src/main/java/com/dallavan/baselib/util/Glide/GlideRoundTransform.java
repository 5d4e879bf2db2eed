/*
 * Centre-crops a picture to the requested size and rounds its corners by a radius fixed in pixels
 * at construction. The radius is part of the disk cache key, equals and hashCode, so Glide keeps
 * one cached result per radius.
 */
package com.dallavan.baselib.util.Glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Glide transformation that centre-crops a picture and rounds its corners (4dp by default). */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.dallavan.baselib.util.Glide.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        // Converts dp to pixels, rounded: 4dp at density 3 is 12 pixels.
        radius = Math.round(context.getResources().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Bitmaps come from and go back to Glide's pool. The crop fills outWidth by outHeight
        // before the corners are cut.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key must change with the radius, or a picture cached at one radius would be reused
        // for another.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Equal objects have the same radius and therefore the same hash, as equals requires.
        return ID.hashCode() + radius;
    }
}
