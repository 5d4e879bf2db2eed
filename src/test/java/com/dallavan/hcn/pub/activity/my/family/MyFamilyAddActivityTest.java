/*
 * Drives the family-member form through Robolectric in three ways, with a PlatformServer from
 * MyPlatform.start serving one existing member and recording what the app saves. The first test
 * goes from the family list to the form and back, checking the saved record and the reloaded list.
 * The second enters the form from the resident grid after signing in. The third feeds bad input
 * and checks that nothing is saved. Each test fills the form through form(), picks a relation by
 * answering the dictionary screen's result, and waits for the form to finish before reading the
 * server's records.
 */
package com.dallavan.hcn.pub.activity.my.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewChooseResidentActivity;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a family member from the family list (saved to the stand-in, shown when the list comes back)
 * and from the signing's residents (shown among them at once).
 */
@RunWith(RobolectricTestRunner.class)
public class MyFamilyAddActivityTest {
    /**
     * Created before each test and stopped after it, so records from one test never reach another.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Both requests answer with one person, so the family list starts with one row and the
        // resident grid with one resident.
        server = MyPlatform.start("\"hcn.person getFamilyMemberList\":[{\"owner\":\"13800000001\",\"personName\":\"张三\","
                + "\"mpiId\":\"m0\",\"relation\":\"0\",\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"11010519491231002X\"}}],"
                + "\"fds.residentSignService queryFamily\":[{\"mpiId\":\"m0\",\"personName\":\"张三\",\"mySelf\":true}]");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    /**
     * Builds a fully set-up form and types the three text fields. The relation is left empty, so
     * callers must pick one before saving or expect the relation toast.
     */
    private static MyFamilyAddActivity form(String name, String idNo, String phone) {
        MyFamilyAddActivity add = Robolectric.buildActivity(MyFamilyAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_idcard)).setText(idNo);
        ((EditText) add.findViewById(R.id.et_phone)).setText(phone);
        return add;
    }

    @Test
    public void aMemberAddedShowsInTheFamilyList() throws Exception {
        ActivityController<MyFamilyActivity> controller = Robolectric.buildActivity(MyFamilyActivity.class).setup();
        MyFamilyActivity family = controller.get();
        ListView list = family.findViewById(R.id.lv_family);
        // The list is filled by an asynchronous request, so the test waits instead of asserting at
        // once.
        MyPlatform.waitUntil(() -> list.getAdapter().getCount() == 1);

        MyPlatform.tapWord(family.findViewById(R.id.actionbar), "添加");
        Intent started = shadowOf(family).getNextStartedActivity();
        assertEquals(MyFamilyAddActivity.class.getName(), started.getComponent().getClassName());
        // Pausing the list here lets the later resume act as a return to it, and that return is
        // what triggers the reload checked at the end.
        controller.pause();

        MyFamilyAddActivity add = form("李四", "110105201001010013", "13900000002");
        add.findViewById(R.id.tv_relation).performClick();
        // Tapping the relation opens the dictionary screen for a result rather than with a plain
        // start.
        Intent dic = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(DicActivity.class.getName(), dic.getComponent().getClassName());
        // The result carries a ChoiceItem: its label is shown on the form, while its code "2" is
        // what gets saved.
        shadowOf(add).receiveResult(dic, Activity.RESULT_OK, new Intent().putExtra("result", new ChoiceItem("2", "子女")));
        assertEquals("子女", ((TextView) add.findViewById(R.id.tv_relation)).getText().toString());
        add.findViewById(R.id.tv_save).performClick();
        // Saving is asynchronous and the form finishes only after it succeeds, so once it is
        // finishing the record exists.
        MyPlatform.waitUntil(add::isFinishing);

        JSONObject saved = server.records("family").getJSONObject(0);
        assertEquals("2", saved.getString("relation"));
        // Sex and birth date were never typed, so the form derives them from the ID. The expected
        // birth date equals the ID's seventh to fourteenth digits.
        assertEquals("1", saved.getString("sex"));
        assertEquals("2010-01-01", saved.getString("dob"));

        controller.resume();
        // The new member is the second row, so the existing member keeps its place ahead of the
        // addition.
        MyPlatform.waitUntil(() -> list.getAdapter().getCount() == 2);
        View second = MyPlatform.row(list, 1);
        assertEquals("李四", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aMemberAddedWhileSigningShowsAmongTheResidentsAtOnce() throws Exception {
        MyPlatform.signIn();
        NewChooseResidentActivity residents = Robolectric.buildActivity(NewChooseResidentActivity.class).setup().get();
        GridView unsigned = residents.findViewById(R.id.gv_unsign);
        // Two cells: the one resident, plus the add cell at position 1.
        MyPlatform.waitUntil(() -> unsigned.getAdapter() != null && unsigned.getAdapter().getCount() == 2);
        MyPlatform.row(unsigned, 1).performClick(); // "添加"

        assertEquals(MyFamilyAddActivity.class.getName(), shadowOf(residents).getNextStartedActivity().getComponent().getClassName());
        MyFamilyAddActivity add = form("李四", "110105201001010013", "13900000002");
        add.findViewById(R.id.tv_relation).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result", new ChoiceItem("2", "子女")));
        add.findViewById(R.id.tv_save).performClick();
        MyPlatform.waitUntil(add::isFinishing);

        // No lifecycle call is made on the resident screen after the save. Yet the grid grows to
        // three cells, with the new member taking position 1 and the add cell moving after it.
        MyPlatform.waitUntil(() -> unsigned.getAdapter().getCount() == 3);
        View member = MyPlatform.row(unsigned, 1);
        assertEquals("李四", ((TextView) member.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theFormNamesWhatIsWrongAndSendsNothing() throws Exception {
        // Fourteen digits are too short for an ID, so the ID check fires first.
        MyFamilyAddActivity add = form("李四", "11010520100101", "13900000002");
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("请填写正确的身份证号", ShadowToast.getTextOfLatestToast());

        // Ten digits starting with 2 fail the phone check once the ID passes.
        add = form("李四", "110105201001010013", "2390000000");
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        // All fields are valid, but no relation has been chosen.
        add = form("李四", "110105201001010013", "13900000002");
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择家庭关系", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Each case was refused before sending, so the server holds no family record at all.
        assertTrue(server.records("family").isEmpty());
    }

}
