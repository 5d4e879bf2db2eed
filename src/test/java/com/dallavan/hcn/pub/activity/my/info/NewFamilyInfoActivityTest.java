/*
 * Walks from the "my" tab to the family list, then a member's detail page, then the edit screen,
 * and saves a changed name. It checks both what reaches the server and what the detail page shows
 * afterwards. Each screen is built by hand with Robolectric from the intent the previous screen
 * started, so the extras passed between screens are exercised. The detail page's controller is
 * paused while the edit screen runs and resumed after it finishes, which is when the new name must
 * appear.
 */
package com.dallavan.hcn.pub.activity.my.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyDetailActivity1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A family member's information edited from the family list's detail page (the "my" tab's family). */
@RunWith(RobolectricTestRunner.class)
public class NewFamilyInfoActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Closes both the certificate object and its member object, so each member below ends with
        // this fragment. The %s takes the ID number.
        String certificate = ",\"certificate\":{\"source\":\"01\",\"certificateType\":\"01\",\"certificateNo\":\"%s\"}}";
        // Two members; the second, with relation, nation and phone filled in, is the one edited.
        server = MyPlatform.start("\"hcn.person getFamilyMemberList\":["
                + "{\"owner\":\"13800000001\",\"personName\":\"张三\",\"mpiId\":\"m0\",\"relation\":\"0\",\"sex\":\"1\",\"dob\":\"1949-12-31\""
                + String.format(certificate, "11010519491231002X") + ","
                + "{\"owner\":\"13800000001\",\"personName\":\"李四\",\"mpiId\":\"m1\",\"relation\":\"2\",\"sex\":\"1\",\"dob\":\"2010-01-01\","
                + "\"nation\":\"01\",\"nationText\":\"汉族\",\"phoneNo\":\"13900000002\"" + String.format(certificate, "110105201001010013") + "]");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    @Test
    public void anEditedMemberShowsOnReturn() throws Exception {
        MainTabActivity tabs = MyPlatform.myTab();
        tabs.findViewById(R.id.rl_myFamily).performClick();
        MyFamilyActivity family = MyPlatform.next(tabs, MyFamilyActivity.class);
        ListView list = family.findViewById(R.id.lv_family);
        MyPlatform.waitUntil(() -> list.getAdapter().getCount() == 2);
        MyPlatform.row(list, 1).findViewById(R.id.rl_more).performClick();
        Intent toDetail = shadowOf(family).getNextStartedActivity();
        // The detail page is built from the exact intent the list started, so the row's extras
        // reach it unchanged.
        ActivityController<MyFamilyDetailActivity1> controller = Robolectric.buildActivity(MyFamilyDetailActivity1.class, toDetail).setup();
        MyFamilyDetailActivity1 detail = controller.get();
        TextView name = detail.findViewById(R.id.tv_name);
        assertEquals("李四", name.getText().toString());

        detail.findViewById(R.id.tv_edit).performClick();
        Intent toInfo = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewFamilyInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        // Pausing lets the resume below behave as a return from the edit screen.
        controller.pause();
        NewFamilyInfoActivity info = Robolectric.buildActivity(NewFamilyInfoActivity.class, toInfo).setup().get();
        EditText personName = info.findViewById(R.id.et_personname);
        // The edit screen fills its fields after loading, so the test waits for the old name
        // before changing it.
        MyPlatform.waitUntil(() -> "李四".equals(personName.getText().toString()));
        personName.setText("李小四");
        // Save first asks for confirmation in a dialog kept in the activity's dialog field. Only
        // the positive button sends the record.
        info.findViewById(R.id.tvSave).performClick();
        ((AlertDialog) info.dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MyPlatform.waitUntil(info::isFinishing);
        // Only the name was changed, yet mpiId, relation and certificate number are sent too,
        // taken from the loaded member.
        JSONObject saved = server.records("family").getJSONObject(0);
        assertEquals("m1", saved.getString("mpiId"));
        assertEquals("2", saved.getString("relation"));
        assertEquals("110105201001010013", saved.getJSONObject("certificate").getString("certificateNo"));

        // The new name can only show if the detail page reloads on resume.
        controller.resume();
        MyPlatform.waitUntil(() -> "李小四".equals(name.getText().toString()));
    }
}
