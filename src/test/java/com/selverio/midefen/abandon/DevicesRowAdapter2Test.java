/*
 * Robolectric tests of the rows that DevicesRowAdapter2 builds. Each test makes a list of shadowed
 * Bluetooth devices and wraps it in the adapter with a sort setting. It then inflates rows through
 * getView with no recycled view and reads the row's text views by id. The first test uses the
 * bonded-state sort and expects the bonded device, added second, in row 0 with its address after
 * "- " and the bonded label, while the unbonded row hides its state. The second test uses the name
 * sort and expects only the device without service UUIDs to show the no-services warning and a
 * greyer name colour.
 */
package com.selverio.midefen.abandon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.PicAppData;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device list: bonded devices first, each row naming its device and bond state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevicesRowAdapter2Test {

    /**
     * Gets the default adapter's remote device for the address, sets its name and bond state
     * through the Robolectric shadow, and wraps it with "?" as DeviceData's second argument in
     * every row.
     */
    private static DeviceData device(String address, String name, int bondState) {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(d).setName(name);
        shadowOf(d).setBondState(bondState);
        return new DeviceData(d, "?");
    }

    @Test
    public void bondedDevicesComeFirstAndSayTheyAreBonded() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<DeviceData> devices = new ArrayList<>();
        devices.add(device("00:11:22:33:44:01", "Thermo", BluetoothDevice.BOND_NONE));
        devices.add(device("00:11:22:33:44:02", "Scale", BluetoothDevice.BOND_BONDED));
        // The list is given unbonded first, so finding "Scale" in row 0 shows that the adapter
        // reorders by bond state rather than keeping insertion order.
        DevicesRowAdapter2 adapter = new DevicesRowAdapter2(app, devices,
                new PicAppData(new PicAppData.Settings(PicAppData.SortType.SORT_BY_BONDED_STATE)));

        FrameLayout parent = new FrameLayout(app);
        // A null convertView makes getView inflate a new row, and the FrameLayout gives that
        // inflation a parent.
        View first = adapter.getView(0, null, parent);
        assertEquals("Scale", ((TextView) first.findViewById(R.id.deviceName)).getText().toString());
        assertEquals("- 00:11:22:33:44:02", ((TextView) first.findViewById(R.id.deviceAddress)).getText().toString());
        assertEquals(app.getString(R.string.jkjc_bonded), ((TextView) first.findViewById(R.id.deviceState)).getText().toString());
        View second = adapter.getView(1, null, parent);
        assertEquals("Thermo", ((TextView) second.findViewById(R.id.deviceName)).getText().toString());
        // The unbonded row's state label is expected INVISIBLE, which keeps its space in the
        // layout, rather than GONE.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.deviceState).getVisibility());
        assertEquals(app.getString(R.string.jkjc_uncategorized), ((TextView) second.findViewById(R.id.deviceDesc)).getText().toString());
    }

    @Test
    public void onlyADeviceWithoutServicesIsWarnedOfAndGreyed() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<DeviceData> devices = new ArrayList<>();
        devices.add(device("00:11:22:33:44:03", "Band", BluetoothDevice.BOND_NONE));
        // Band gets no UUIDs, while Scale is built here by hand so that its shadow can also carry
        // one service UUID. Under the name sort "Band" comes before "Scale", so row 0 is the
        // device without services.
        BluetoothDevice scale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:04");
        shadowOf(scale).setName("Scale");
        shadowOf(scale).setUuids(new ParcelUuid[]{ParcelUuid.fromString("0000181d-0000-1000-8000-00805f9b34fb")});
        devices.add(new DeviceData(scale, "?"));
        DevicesRowAdapter2 adapter = new DevicesRowAdapter2(app, devices,
                new PicAppData(new PicAppData.Settings(PicAppData.SortType.SORT_BY_NAME)));

        FrameLayout parent = new FrameLayout(app);
        View without = adapter.getView(0, null, parent);
        TextView warning = without.findViewById(R.id.deviceServices);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(app.getString(R.string.jkjc_no_services_string), warning.getText().toString());
        assertEquals(0xFF666666, ((TextView) without.findViewById(R.id.deviceName)).getCurrentTextColor());
        View with = adapter.getView(1, null, parent);
        // The row with services drops the warning with GONE, so the warning takes no space there,
        // unlike the hidden state label in the other test.
        assertEquals(View.GONE, with.findViewById(R.id.deviceServices).getVisibility());
        assertEquals(0xFF333333, ((TextView) with.findViewById(R.id.deviceName)).getCurrentTextColor());
    }
}
