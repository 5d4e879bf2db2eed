package com.selverio.midefen.model;

/**
 * A device the user bound to a measurement type, as stored in the Bluetooth preferences.
 */
public class BindModel {
    public String type;
    public String name;
    public String address;
}
