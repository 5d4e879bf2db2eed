/*
 * Copies what the device list needs from a BluetoothDevice once, in the constructor, and serves it
 * from final fields, so later changes on the device are not seen. A missing name becomes the
 * caller's emptyName, a missing class becomes 0x1F00 in both class fields, and missing UUIDs leave
 * an empty list.
 */
package com.selverio.midefen;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the device list shows of one Bluetooth device, read when it was found.
 */
public class DeviceData {
    private final String name;
    private final String address;
    private final int bondState;
    private final int deviceClass;
    private final int majorDeviceClass;
    private final List<ParcelUuid> uuids = new ArrayList<>();

    /** A device without a name is listed as emptyName. */
    public DeviceData(BluetoothDevice device, String emptyName) {
        String deviceName = device.getName();
        // Null and "" both fall back to emptyName; a name of blanks is kept as it is.
        name = deviceName == null || deviceName.length() == 0 ? emptyName : deviceName;
        address = device.getAddress();
        bondState = device.getBondState();
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        deviceClass = bluetoothClass == null ? 0x1F00 : bluetoothClass.getDeviceClass();
        majorDeviceClass = bluetoothClass == null ? 0x1F00 : bluetoothClass.getMajorDeviceClass();
        ParcelUuid[] found = device.getUuids();
        if (found != null) {
            // getUuids can return null, so the list is filled only when UUIDs exist and is itself
            // never null.
            uuids.addAll(Arrays.asList(found));
        }
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getBondState() {
        return bondState;
    }

    public int getDeviceClass() {
        return deviceClass;
    }

    public int getMajorDeviceClass() {
        return majorDeviceClass;
    }

    public List<ParcelUuid> getUuids() {
        // Returns the list itself, not a copy, so a caller's changes alter this object.
        return uuids;
    }
}
