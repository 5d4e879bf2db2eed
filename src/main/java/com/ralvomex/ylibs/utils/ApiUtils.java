package com.ralvomex.ylibs.utils;

import android.os.Build;

public class ApiUtils {

    private ApiUtils() {
    }

    /** KitKat (API 19) or later: the status bar can be made translucent. */
    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
