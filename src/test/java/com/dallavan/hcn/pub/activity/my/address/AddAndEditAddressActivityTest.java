/*
 * Exercises the address form in add, edit and validation paths against a PlatformServer whose
 * setUp seeds two street entries under district 150702. A typical path fills the EditTexts, opens
 * MyAddressChooseActivity through the region row to fill the address line, saves, and waits for
 * the form to finish. It then inspects the server's "address" records and the list on
 * AddressAdministrationActivity. The region taps only work while RegionCache holds the province,
 * city and district that the first entry at each level resolves to.
 */
package com.dallavan.hcn.pub.activity.my.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A delivery address added from the address list of the "my" tab (region picked in MyAddressChooseActivity) and edited, through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddAndEditAddressActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Only the street level is seeded here. The two entries are expected at positions 0 and 1
        // of the chooser's street step, which is how pick(…, 1) selects the second street.
        server = MyPlatform.start("\"pcn-core/hcn.base.dictionary.region.dic\":[{\"key\":\"15070201\",\"text\":\"正阳街道\",\"parent\":\"150702\"},"
                + "{\"key\":\"15070202\",\"text\":\"呼伦街道\",\"parent\":\"150702\"}]");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    /**
     * The "add" extra picks add or edit mode, and "item" carries the address to edit; the add-mode
     * test passes null.
     */
    private static AddAndEditAddressActivity open(boolean add, AddressAdminVo item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAndEditAddressActivity.class)
                .putExtra("add", add).putExtra("item", item);
        return Robolectric.buildActivity(AddAndEditAddressActivity.class, intent).setup().get();
    }

    private static void type(AddAndEditAddressActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** In the region chooser that {@code screen} opens, its first province, city and district and that district's street at {@code street} picked. */
    private static void pick(AddAndEditAddressActivity screen, int street) throws InterruptedException {
        // Row 0 is tapped three times on the same ListView to walk province, city and district.
        // The wait for step 4 holds the street tap back until the chooser has moved past the
        // district level.
        screen.findViewById(R.id.layout3).performClick();
        MyAddressChooseActivity chooser = MyPlatform.next(screen, MyAddressChooseActivity.class);
        ListView regions = chooser.findViewById(R.id.listView);
        for (int level = 0; level < 3; level++) MyPlatform.tap(regions, 0);
        MyPlatform.waitUntil(() -> chooser.step == 4);
        MyPlatform.tap(regions, street);
    }

    private static String address(AddAndEditAddressActivity screen) {
        return ((TextView) screen.findViewById(R.id.tvAddress)).getText().toString();
    }

    private static String firstName(AddressAdministrationActivity addresses) {
        RecyclerView list = addresses.findViewById(R.id.recyclerview);
        // Returns null while the list is missing or empty, so a caller's wait keeps polling
        // instead of failing on an absent row.
        if (list == null || list.getAdapter().getItemCount() == 0) return null;
        return ((TextView) MyPlatform.row(list, 0).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void anAddressAddedThenEditedShowsInTheList() throws Exception {
        MainTabActivity tabs = MyPlatform.myTab();
        tabs.findViewById(R.id.rl_Address).performClick();
        AddressAdministrationActivity addresses = MyPlatform.next(tabs, AddressAdministrationActivity.class);
        addresses.findViewById(R.id.tvAdd).performClick();
        // The add form is built from the intent the list screen fired, so it carries whatever
        // extras that screen set for add mode.
        AddAndEditAddressActivity add = Robolectric.buildActivity(AddAndEditAddressActivity.class,
                shadowOf(addresses).getNextStartedActivity()).setup().get();
        type(add, R.id.editName, "张三");
        type(add, R.id.editPhone, "13900000002");
        pick(add, 0);
        // The expected line joins the first province, city and district in the cache with seeded
        // street 0.
        MyPlatform.waitUntil(() -> "内蒙古自治区呼伦贝尔市海拉尔区正阳街道".equals(address(add)));
        type(add, R.id.etDetail, "胜利街1号");
        add.findViewById(R.id.tvSave).performClick();
        // Saving is asynchronous; the form finishing is the signal that the server call has
        // returned.
        MyPlatform.waitUntil(add::isFinishing);

        // setUp seeds no addresses, so index 0 is the record just saved, and as the first address
        // it is expected to be the default.
        JSONObject saved = server.records("address").getJSONObject(0);
        assertEquals("150702", saved.getString("districtCode"));
        assertEquals("正阳街道", saved.getString("street"));
        assertTrue(saved.getBooleanValue("defaultAddress"));
        MyPlatform.waitUntil(() -> "张三".equals(firstName(addresses)));

        ((RecyclerView) addresses.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivEdit).performClick();
        AddAndEditAddressActivity edit = Robolectric.buildActivity(AddAndEditAddressActivity.class,
                shadowOf(addresses).getNextStartedActivity()).setup().get();
        assertEquals("张三", ((EditText) edit.findViewById(R.id.editName)).getText().toString());
        type(edit, R.id.editName, "李四");
        // Clicking the check icon flips the default flag, which is why defaultAddress reads false
        // after this save. The region codes are still expected to match those saved the first
        // time.
        edit.findViewById(R.id.ivCheck).performClick();
        edit.findViewById(R.id.tvSave).performClick();
        MyPlatform.waitUntil(edit::isFinishing);
        JSONObject edited = server.records("address").getJSONObject(0);
        assertEquals("胜利街1号", edited.getString("consigneeDetailedAddress"));
        assertFalse(edited.getBooleanValue("defaultAddress"));
        assertEquals("150000", edited.getString("provinceCode"));
        assertEquals("150700", edited.getString("cityCode"));
        assertEquals("150702", edited.getString("districtCode"));
        MyPlatform.waitUntil(() -> "李四".equals(firstName(addresses)));

        // edited again with another street of the district chosen
        MyPlatform.row((RecyclerView) addresses.findViewById(R.id.recyclerview), 0).findViewById(R.id.ivEdit).performClick();
        AddAndEditAddressActivity again = MyPlatform.next(addresses, AddAndEditAddressActivity.class);
        // Street 1 is the second seeded entry, so after this save only the street field should
        // differ.
        pick(again, 1);
        MyPlatform.waitUntil(() -> address(again).endsWith("呼伦街道"));
        again.findViewById(R.id.tvSave).performClick();
        MyPlatform.waitUntil(again::isFinishing);
        assertEquals("呼伦街道", server.records("address").getJSONObject(0).getString("street"));
    }

    @Test
    public void anAddressMovedToACityWithoutDistrictsIsSaved() throws Exception {
        // a city of the province that has no districts
        RegionCache.getInstance().citysMap.get("150000").add(JSON.parseObject("{\"regionCode\":\"150800\",\"parent\":\"150000\",\"city\":\"巴彦淖尔市\"}", BaseRegionVo.class));
        String row = "{\"recipientId\":\"a1\",\"consigneeName\":\"张三\",\"consigneeTelephone\":\"13900000002\",\"province\":\"内蒙古自治区\","
                + "\"city\":\"呼伦贝尔市\",\"district\":\"海拉尔区\",\"consigneeDetailedAddress\":\"胜利街1号\"}";
        // The same row is put in the server and handed to the form as the edit item, so this save
        // updates record 0.
        server.records("address").add(JSON.parseObject(row).fluentPut("owner", "13800000001"));
        AddAndEditAddressActivity edit = open(false, JSON.parseObject(row, AddressAdminVo.class));
        edit.findViewById(R.id.layout3).performClick();
        ListView regions = MyPlatform.next(edit, MyAddressChooseActivity.class).findViewById(R.id.listView);
        MyPlatform.tap(regions, 0);
        // Only two taps are made. Choosing a city without districts ends the choice, so the
        // address line holds only the province and city.
        MyPlatform.tap(regions, 1);
        MyPlatform.waitUntil(() -> "内蒙古自治区巴彦淖尔市".equals(address(edit)));
        edit.findViewById(R.id.tvSave).performClick();
        MyPlatform.waitUntil(edit::isFinishing);
        assertEquals("150800", server.records("address").getJSONObject(0).getString("cityCode"));
    }

    @Test
    public void theFormSaysWhatIsMissingOrWrong() {
        // Each save click stops at the first failing check. With nothing filled in, the toast asks
        // for the consignee; once name and phone are typed, the next toast asks for the region.
        AddAndEditAddressActivity add = open(true, null);
        add.findViewById(R.id.tvSave).performClick();
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        type(add, R.id.editName, "张三");
        type(add, R.id.editPhone, "13900000002");
        add.findViewById(R.id.tvSave).performClick();
        assertEquals("请先选择所在地区", ShadowToast.getTextOfLatestToast());

        AddressAdminVo item = new AddressAdminVo();
        item.setConsigneeName("张三");
        item.setProvince("内蒙古");
        item.setConsigneeDetailedAddress("胜利街1号");
        // Ten digits, one short of an eleven-digit mobile number, so the phone check fails even
        // though name, region and detail are present.
        item.setConsigneeTelephone("1390000000");
        AddAndEditAddressActivity edit = open(false, item);
        edit.findViewById(R.id.tvSave).performClick();
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }
}
