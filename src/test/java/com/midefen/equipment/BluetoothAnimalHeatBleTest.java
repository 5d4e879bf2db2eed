/*
 * Runs BluetoothAnimalHeatBle against a BluetoothLeService created in the test and bound through
 * Robolectric. Reports reach the callback as JSON strings and are parsed into a list, so the test
 * checks their codes in order: one on creation, one after connecting, then one with code -4 and
 * the reading with code 0. Notifications go straight into the GATT callback, and each step idles
 * the main looper so posted work is done before the next assertion.
 */
package com.midefen.equipment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Bluetooth LE thermometer through BluetoothLeService; the thermometer is played by
 * Robolectric's GATT shadows, the test sending its notifications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothAnimalHeatBleTest {

    private static final String ADDRESS = "00:11:22:33:AA:DD";

    @Test
    public void theThermometersNotificationIsReportedAfterItsReady() throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        // Binding the service's intent returns this instance's binder, so BluetoothAnimalHeatBle
        // talks to the service created here.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothLeService.class),
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));

        List<JsonObject> reports = new ArrayList<>();
        BluetoothAnimalHeatBle heat = new BluetoothAnimalHeatBle(app,
                json -> reports.add(new Gson().fromJson(json, JsonObject.class)), "IRT", ADDRESS);
        // After idling, the first report, with code -2, already exists before any connection.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-2, reports.get(0).get("code").getAsInt());

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // This is the GATT the service opened to ADDRESS; its service is added before connecting
        // so that discovery after the connection finds it.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService thermometer = new BluetoothGattService(
                UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(
                UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(
                UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        thermometer.addCharacteristic(command);
        thermometer.addCharacteristic(data);
        shadowOf(gatt).addDiscoverableService(thermometer);
        // The connection leads to service discovery, after which the command characteristic holds
        // the value checked below.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, reports.get(1).get("code").getAsInt());
        // discovering the thermometer's service sends it the start command 06 01
        assertEquals(2, command.getValue().length);
        assertEquals(0x06, command.getValue()[0]);

        // READY (0x61), then 0x0170 = 36.8 and 0x00FA = 25.0; a second reading waits for the next READY
        notify(gatt, data, new byte[]{(byte) 0xFF, (byte) 0xFE, 0, 0, 0, 0x61});
        notify(gatt, data, new byte[]{(byte) 0xFF, (byte) 0xFE, 0, 0, 0, 0x65, 0x70, 0x01, (byte) 0xFA, 0x00});
        notify(gatt, data, new byte[]{(byte) 0xFF, (byte) 0xFE, 0, 0, 0, 0x65, 0x71, 0x01, (byte) 0xFA, 0x00});
        // Destroying before the count shows that it adds no report: four remain, and the second
        // reading is not among them.
        heat.destory();

        assertEquals(-4, reports.get(2).get("code").getAsInt());
        assertEquals(4, reports.size());
        assertEquals(0, reports.get(3).get("code").getAsInt());
        assertEquals("36.8", reports.get(3).getAsJsonObject("data").get("thermometer").getAsString());
        assertEquals("25.0", reports.get(3).getAsJsonObject("data").get("environmentTemperature").getAsString());
    }

    private static void notify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        // The callback is called directly, as the stack would on a notification; the value is also
        // set on the characteristic, so either source gives the frame.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
