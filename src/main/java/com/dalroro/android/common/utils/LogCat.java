/*
 * Forwards messages to android.util.Log at verbose, info or error level, under the caller's tag or
 * the fixed default tag.
 */
package com.dalroro.android.common.utils;

import android.util.Log;

/**
 * Logging with a default tag.
 */
public class LogCat {
    private static final String TAG = "LogCat";

    protected LogCat() {
    }

    public static void v(String tag, String msg) {
        // String.valueOf logs a null message as the text "null" instead of handing null to Log.
        Log.v(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
