package com.app.tanklib;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings (one SharedPreferences file). */
public class TPreferences {
    private static TPreferences instance;
    private final Context context;
    private final SharedPreferences sp;

    private TPreferences(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("tanklib", Context.MODE_PRIVATE);
    }

    /** The settings of the app's current context (a new application, e.g. a test's, gets its own). */
    public static synchronized TPreferences getInstance() {
        if (instance == null || instance.context != AppContext.getContext()) {
            instance = new TPreferences(AppContext.getContext());
        }
        return instance;
    }

    /** Null when nothing is stored under the key. */
    public String getStringData(String key) {
        return sp.getString(key, null);
    }

    public void setStringData(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBooleanData(String key) {
        return sp.getBoolean(key, false);
    }

    public void setBooleanData(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public long getLongData(String key) {
        return sp.getLong(key, 0);
    }

    public void setLongData(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void setIntData(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
