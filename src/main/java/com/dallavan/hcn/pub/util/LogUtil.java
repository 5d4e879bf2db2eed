/*
 * Thin wrappers over android.util.Log at info, debug and error level; the one-argument forms use
 * the tag "hcn".
 */
package com.dallavan.hcn.pub.util;

import android.util.Log;

/** The app's log lines, under one tag unless a tag is given. */
public class LogUtil {
    private static final String TAG = "hcn";

    /**
     * String.valueOf turns a null message into the text "null" before it reaches Log.
     */
    public static void i(String msg) { Log.i(TAG, String.valueOf(msg)); }

    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }

    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }

    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
