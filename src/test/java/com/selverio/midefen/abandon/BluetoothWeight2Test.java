/*
 * Plays a body-fat scale with Robolectric's Bluetooth shadows: a bonded device at a fixed address
 * whose socket input the test feeds with frame bytes while BluetoothWeight2 reads on its own
 * thread. Each decoded reading reaches the callback as JSON and is parsed into reports, and the
 * test checks its fields and the command bytes the app wrote to the socket.
 */
package com.selverio.midefen.abandon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The body-fat scale over RFCOMM, the scale being played by Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothWeight2Test {

    private static final String ADDRESS = "00:11:22:33:AA:CC";

    /** A scale bonded at ADDRESS whose decoded readings are added to reports. */
    private static BluetoothWeight2 bondedScale(List<JsonObject> reports) {
        // The adapter is switched on and the device marked bonded before BluetoothWeight2 is built
        // with that address and the device-type string.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice scale = adapter.getRemoteDevice(ADDRESS);
        shadowOf(adapter).setBondedDevices(Collections.singleton(scale));
        return new BluetoothWeight2(RuntimeEnvironment.getApplication(),
                s -> reports.add(new Gson().fromJson(s, JsonObject.class)), "FAT:HC-301B", ADDRESS);
    }

    /** Starts the weighing on its own thread and waits until the link is open. */
    private static Thread startReading(BluetoothWeight2 weight) throws InterruptedException {
        Thread reading = new Thread(weight::bluetoothCard);
        reading.start();
        // Polls up to 200 times 10 ms, about two seconds; mmOutStream being set is taken as the
        // link being open, and the thread is returned either way.
        for (int i = 0; i < 200 && weight.mmOutStream == null; i++) {
            Thread.sleep(10);
        }
        return reading;
    }

    @Test
    public void aScaleFrameIsDecodedToTheWeight() throws Exception {
        List<JsonObject> reports = new ArrayList<>();
        BluetoothWeight2 weight = bondedScale(reports);
        Thread reading = startReading(weight);
        // the scale answers the weighing command with its 33-byte frame
        byte[] frame = new byte[33];
        frame[15] = (byte) 172;
        frame[17] = 0x02;
        frame[18] = (byte) 0x9A;
        frame[27] = 0x00;
        frame[28] = (byte) 225;
        shadowOf(weight.mBTHSocket).getInputStreamFeeder().write(frame);
        // Joining with a timeout keeps a reader that never finishes from hanging the test; the
        // report count then shows whether a frame was decoded.
        reading.join(5000);

        assertEquals(1, reports.size());
        JsonObject data = reports.get(0).getAsJsonObject("data");
        assertEquals(0, reports.get(0).get("code").getAsInt());
        assertEquals("66.6", data.get("weight").getAsString());
        assertEquals("172", data.get("height").getAsString());
        assertEquals("225", data.get("bmi").getAsString());
        byte[] sent = new byte[6];
        // readFully waits for the six command bytes the app wrote; the check is on the third of
        // them.
        new java.io.DataInputStream(shadowOf(weight.mBTHSocket).getOutputStreamSink()).readFully(sent);
        assertEquals(0x29, sent[2]);
    }

    @Test
    public void aFrameArrivingInTwoPiecesIsDecodedWhole() throws Exception {
        List<JsonObject> reports = new ArrayList<>();
        BluetoothWeight2 weight = bondedScale(reports);
        Thread reading = startReading(weight);
        byte[] frame = new byte[33];
        frame[17] = 0x02;
        frame[18] = (byte) 0x9A;
        // the first 16 bytes, then the rest after the app's 200 ms wait
        shadowOf(weight.mBTHSocket).getInputStreamFeeder().write(frame, 0, 16);
        Thread.sleep(600);
        assertEquals(0, reports.size());
        shadowOf(weight.mBTHSocket).getInputStreamFeeder().write(frame, 16, 17);
        reading.join(5000);

        assertEquals(1, reports.size());
        // The weight bytes match the first test's, so the same weight is expected.
        assertEquals("66.6", reports.get(0).getAsJsonObject("data").get("weight").getAsString());
    }
}
