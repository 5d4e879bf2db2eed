// Stand-in for Umeng's log helper: hands on to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
