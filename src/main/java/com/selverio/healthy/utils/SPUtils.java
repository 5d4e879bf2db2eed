package com.selverio.healthy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The monitoring module's stored settings: the person's standard values and flags, and the step
 * count of each day (key "yyyy-MM-dd").
 */
public class SPUtils {
    private static final String STANDARD = "jkjc_standard_value";
    private static final String STEP = "jkjc_step_date";

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void setStandardValue(Context context, String key, String value) {
        prefs(context, STANDARD).edit().putString(key, value).apply();
    }

    /** The stored text, "" when none. */
    public static String getStandardValue(Context context, String key) {
        return prefs(context, STANDARD).getString(key, "");
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        prefs(context, STANDARD).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        return prefs(context, STANDARD).getBoolean(key, false);
    }

    public static void setDayDate(Context context, String day, String steps) {
        prefs(context, STEP).edit().putString(day, steps).apply();
    }

    /** The day's stored step count, "" when none is stored. */
    public static String getDayDate(Context context, String day) {
        return prefs(context, STEP).getString(day, "");
    }

    public static void clearAllStepDate(Context context) {
        prefs(context, STEP).edit().clear().apply();
    }
}
