/*
 * Checks the address list screen in its managing and choosing modes against a PlatformServer
 * seeded with two addresses, of which only the second is the default. open builds the screen from
 * an explicit intent whose "flag" extra selects the mode. The second test instead lets the
 * BlfyConfig listener start the screen and builds it from the intent that listener fired. The
 * delete path goes through a confirmation dialog and is checked both on screen and in the server's
 * "address" records.
 */
package com.dallavan.hcn.pub.activity.my.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.model.BlfyAddressVo;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;

import com.dallavan.hcn.pub.activity.my.MyPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The delivery addresses: defaults first, a delete takes one off, and in choosing mode a tap picks one. */
@RunWith(RobolectricTestRunner.class)
public class AddressAdministrationActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // The default entry is seeded second, so finding it at row 0 shows the screen puts
        // defaults first rather than keeping server order.
        server = MyPlatform.start("\"hcn.applyCopyService recipientAddressList\":["
                + "{\"owner\":\"13800000001\",\"recipientId\":\"a1\",\"consigneeName\":\"张三\",\"consigneeTelephone\":\"13900000002\","
                + "\"province\":\"内蒙古\",\"city\":\"呼伦贝尔市\",\"consigneeDetailedAddress\":\"胜利街1号\",\"defaultAddress\":false},"
                + "{\"owner\":\"13800000001\",\"recipientId\":\"a2\",\"consigneeName\":\"李四\",\"consigneeTelephone\":\"13900000003\","
                + "\"province\":\"内蒙古\",\"city\":\"呼伦贝尔市\",\"consigneeDetailedAddress\":\"河东路2号\",\"defaultAddress\":true}]");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    private static AddressAdministrationActivity open(boolean choosing) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressAdministrationActivity.class).putExtra("flag", choosing);
        return Robolectric.buildActivity(AddressAdministrationActivity.class, intent).setup().get();
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void theDefaultComesFirstAndADeleteTakesOneOff() throws Exception {
        AddressAdministrationActivity screen = open(false);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        MyPlatform.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        View first = MyPlatform.row(list, 0);
        assertEquals("李四", name(first));
        // tvType marks the default row and is expected to be hidden on the others.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvType).getVisibility());
        assertEquals(View.GONE, MyPlatform.row(list, 1).findViewById(R.id.tvType).getVisibility());

        // Row 1 is the non-default address, so after the delete the default entry is the one left.
        MyPlatform.row(list, 1).findViewById(R.id.ivDele).performClick();
        ((AlertDialog) screen.dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MyPlatform.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("李四", name(MyPlatform.row(list, 0)));
        assertEquals(1, server.records("address").size());
    }

    @Test
    public void onlyTheChoosingModeHandsATappedAddressBack() throws Exception {
        AddressAdministrationActivity managing = open(false);
        RecyclerView list = managing.findViewById(R.id.recyclerview);
        MyPlatform.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // In managing mode a tap must not finish the screen.
        MyPlatform.tap(list, 0);
        assertFalse(managing.isFinishing());

        // as the record-copy module asks for an address
        List<BlfyAddressVo> picked = new ArrayList<>();
        // Calls the listener the app registered with BlfyConfig, passing a callback that collects
        // the chosen address into picked. The listener is expected to start the list screen with
        // flag set to true.
        BlfyConfig.getInstance().getOnChangeAddressListener().changeAddress(picked::add);
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(asked.getBooleanExtra("flag", false));
        AddressAdministrationActivity choosing = Robolectric.buildActivity(AddressAdministrationActivity.class, asked).setup().get();
        RecyclerView list2 = choosing.findViewById(R.id.recyclerview);
        MyPlatform.waitUntil(() -> list2.getAdapter().getItemCount() == 2);
        // Row 1 is the non-default entry, i.e. the first seeded address. Its province, city and
        // detail are expected joined with no separators.
        MyPlatform.tap(list2, 1);
        assertTrue(choosing.isFinishing());
        assertEquals(1, picked.size());
        assertEquals("张三", picked.get(0).name);
        assertEquals("13900000002", picked.get(0).mobile);
        assertEquals("内蒙古呼伦贝尔市胜利街1号", picked.get(0).address);
    }
}
