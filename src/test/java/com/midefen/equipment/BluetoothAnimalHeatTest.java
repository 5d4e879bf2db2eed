/*
 * Runs BluetoothAnimalHeat against Robolectric's socket for ADDRESS, writing frames into its
 * input. Reports are JSON strings parsed into a list, and they can arrive after the call that
 * caused them, so waitFor polls for a code. The first test covers a connection with two
 * temperature frames; the second covers an address that is not one.
 */
package com.midefen.equipment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The classic (RFCOMM) thermometer: the device is played by Robolectric's Bluetooth socket, whose
 * input the test feeds with the thermometer's frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothAnimalHeatTest {

    private static final String ADDRESS = "00:11:22:33:AA:BB";
    private final List<JsonObject> reports = new ArrayList<>();
    private BluetoothSocket socket;

    @Before
    public void setUp() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    /**
     * Every report is parsed into reports, which waitFor and the assertions scan.
     */
    private BluetoothAnimalHeat thermometer() {
        return new BluetoothAnimalHeat(RuntimeEnvironment.getApplication(),
                json -> reports.add(new Gson().fromJson(json, JsonObject.class)), "MEDXING-IRT", ADDRESS);
    }

    /**
     * Polls up to 300 times at 10 ms, about three seconds, and idles the main looper each round so
     * posted reports are delivered; it fails listing every report so far.
     */
    private void waitFor(int code) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JsonObject r : reports) {
                if (r.get("code").getAsInt() == code) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no report " + code + " in " + reports);
    }

    @Test
    public void aTemperatureFrameIsReportedOnce() throws Exception {
        BluetoothAnimalHeat heat = thermometer();
        heat.onAnimalHeatCreate();
        waitFor(-4);
        // status 0x65 after the FF FE marker, then 0x016F (36.7) and 0x00FA (25.0) in tenths
        shadowOf(socket).getInputStreamFeeder().write(new byte[]{(byte) 0xFF, (byte) 0xFE, 0, 0, 0, 0x65,
                0x6F, 0x01, (byte) 0xFA, 0x00});
        waitFor(0);
        shadowOf(socket).getInputStreamFeeder().write(new byte[]{(byte) 0xFF, (byte) 0xFE, 0, 0, 0, 0x65,
                0x70, 0x01, (byte) 0xFA, 0x00});
        // No report is awaited for the second frame, which must produce none; 100 ms and an idle
        // give it the time it would need.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        heat.onAnimalHeatDestroy();

        List<JsonObject> readings = new ArrayList<>();
        for (JsonObject r : reports) {
            if (r.get("code").getAsInt() == 0) {
                readings.add(r);
            }
        }
        // Exactly one reading comes out, although two temperature frames were fed.
        assertEquals(1, readings.size());
        assertEquals("36.7", readings.get(0).getAsJsonObject("data").get("thermometer").getAsString());
        assertEquals("25.0", readings.get(0).getAsJsonObject("data").get("environmentTemperature").getAsString());
        // Before the reading come a report with code -2 and then a message naming the device as
        // connected.
        assertEquals(-2, reports.get(0).get("code").getAsInt());
        assertEquals("成功连接到MEDXING-IRT", reports.get(1).get("message").getAsString());
    }

    @Test
    public void aDeviceThatCannotBeFoundIsReported() {
        // The malformed address is reported inside onAnimalHeatCreate itself: the single -7 report
        // is there without any idling or waiting.
        BluetoothAnimalHeat heat = new BluetoothAnimalHeat(RuntimeEnvironment.getApplication(),
                json -> reports.add(new Gson().fromJson(json, JsonObject.class)), "MEDXING-IRT", "not an address");
        heat.onAnimalHeatCreate();
        assertEquals(1, reports.size());
        assertEquals(-7, reports.get(0).get("code").getAsInt());
        assertEquals("未找到该设备配对的蓝牙", reports.get(0).get("message").getAsString());
    }
}
