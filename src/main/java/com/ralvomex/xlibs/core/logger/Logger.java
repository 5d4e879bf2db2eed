/*
 * Writes to Android's log under one fixed tag. The methods i and e pass the message through
 * String.valueOf, so a null message logs as "null".
 */
package com.ralvomex.xlibs.core.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logging with one tag; json() prints a JSON text indented.
 */
public class Logger {
    private static final String TAG = "xlibs";

    private Logger() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void json(String json) {
        if (json == null) {
            Log.d(TAG, "null");
            return;
        }
        // Trimmed first so leading whitespace does not hide the opening brace or bracket. Text
        // starting with neither is logged unchanged.
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(2);
            }
        } catch (JSONException e) {
            // Invalid JSON logs this error, and the trimmed, unindented text is still logged
            // below.
            Log.e(TAG, "invalid json: " + e.getMessage());
        }
        Log.d(TAG, text);
    }
}
