/*
 * Logs errors under the tag LSea; String.valueOf turns a null message into "null".
 */
package com.selsalor.excalibur.utils;

import android.util.Log;

/** The SDK's log. */
public class LSeaLogUtils {
    private static final String TAG = "LSea";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
