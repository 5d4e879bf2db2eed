/*
 * Reads the screen size in pixels from the context's display metrics. The protected constructor
 * leaves only static use or subclassing.
 */
package com.dalroro.android.common.utils;

import android.content.Context;

public class ImageUtils {

    protected ImageUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
