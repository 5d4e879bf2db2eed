/*
 * Reads the pixel height of the activity's default display once, at construction, and keeps that
 * value unchanged afterward.
 */
package com.app.tanklib.time;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {

    private final int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
    }

    public int getHeight() {
        return height;
    }
}
