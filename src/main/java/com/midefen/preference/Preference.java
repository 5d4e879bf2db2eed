package com.midefen.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Bluetooth settings the device screens keep: bound devices and device information, each
 * under a NamingRule key.
 */
public class Preference {
    private static final String FILE = "bluetooth_information";

    private final SharedPreferences preferences;

    public Preference(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getBluetoothInformation(String key) {
        return preferences.getString(key, null);
    }
}
