package com.ralvomex.xlibs.utils;

import android.util.Log;

/**
 * Logging with a default tag.
 */
public class LogCat {
    private static final String TAG = "xlibs";

    private LogCat() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
