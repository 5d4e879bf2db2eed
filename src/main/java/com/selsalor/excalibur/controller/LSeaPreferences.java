/*
 * Wraps the private preferences file named lsea; setStringData saves with apply, which returns at
 * once and writes to disk in the background.
 */
package com.selsalor.excalibur.controller;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's stored settings (one SharedPreferences file). */
public class LSeaPreferences {
    private final SharedPreferences sp;

    public LSeaPreferences(Context context) {
        sp = context.getSharedPreferences("lsea", Context.MODE_PRIVATE);
    }

    public void setStringData(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
