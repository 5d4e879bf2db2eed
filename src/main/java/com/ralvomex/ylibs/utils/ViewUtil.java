package com.ralvomex.ylibs.utils;

import android.content.Context;

public class ViewUtil {

    private ViewUtil() {
    }

    /** Height of the status bar in pixels, 0 where the system names none. */
    public static int getStateBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
