package com.midefen.utils;

/**
 * Keys of the Bluetooth preferences.
 */
public class NamingRule {
    public static final String BLUETOOTHTYPE = "bluetoothType";
    public static final String BLUETOOTHDEVICE = "bluetoothDevice";
}
