package com.ralvomex.xlibs.utils;

import android.util.Log;

/**
 * Logging with a default tag: com.dalroro.android.common.utils.LogCat under this package's name,
 * with this library's own default tag.
 */
public class LogCat extends com.dalroro.android.common.utils.LogCat {

    private static final String TAG = "xlibs";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
