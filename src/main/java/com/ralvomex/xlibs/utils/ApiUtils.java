package com.ralvomex.xlibs.utils;

import android.os.Build;

public class ApiUtils {

    private ApiUtils() {
    }

    /** Lollipop (API 21) or later: the status bar colour can be set. */
    public static boolean isLolinpop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
