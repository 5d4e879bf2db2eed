/*
 * Opens my info from the "my" tab against a server answering the self-info and device-info
 * requests, and checks the loaded values. It then saves a changed name through the confirmation
 * dialog. The name is checked in three places: the saved record, the tab's name, and a freshly
 * opened info screen.
 */
package com.dallavan.hcn.pub.activity.my.info;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My info, from the "my" tab: the stand-in's record shows, an edit is saved to it and shows on the tab on return and when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class NewMyInfoActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // The self record has a height, so a non-text field can be checked. The device answer
        // supplies the user shown on the tab.
        server = MyPlatform.start("\"hcn.person getSelfInfo\":[{\"owner\":\"13800000001\",\"personName\":\"张三\",\"sex\":\"1\",\"dob\":\"1949-12-31\","
                + "\"nation\":\"01\",\"nationText\":\"汉族\",\"phoneNo\":\"13800000001\",\"mpiId\":\"m0\",\"height\":\"175\","
                + "\"certificate\":{\"source\":\"01\",\"certificateType\":\"01\",\"certificateNo\":\"11010519491231002X\"}}],"
                + "\"hcn.device getAppInfoByDevice\":[{\"owner\":\"13800000001\",\"user\":{\"personName\":\"张三\",\"mpiId\":\"m0\"},\"properties\":{}}]");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    @Test
    public void anEditedNameIsSavedAndShowsOnReturn() throws Exception {
        MainTabActivity tabs = MyPlatform.myTab();
        tabs.findViewById(R.id.tv_info).performClick();
        NewMyInfoActivity info = MyPlatform.next(tabs, NewMyInfoActivity.class);
        EditText name = info.findViewById(R.id.et_personname);
        waitUntil(() -> "张三".equals(name.getText().toString()));
        // Height shows in a TextView, not an editor.
        assertEquals("175", ((TextView) info.findViewById(R.id.tv_height)).getText().toString());

        name.setText("张三丰");
        // The save confirms in a dialog first, and only its positive button sends.
        info.findViewById(R.id.tvSave).performClick();
        ((AlertDialog) info.dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The save is asynchronous, so the test waits for the record before reading it.
        waitUntil(() -> !server.records("self").isEmpty());
        JSONObject saved = server.records("self").getJSONObject(0);
        assertEquals("张三丰", saved.getString("personName"));
        // Fields that were not edited, such as the certificate, are sent unchanged.
        assertEquals("11010519491231002X", saved.getJSONObject("certificate").getString("certificateNo"));
        waitUntil(info::isFinishing);
        TextView onTab = tabs.findViewById(R.id.tv_name);
        // The tab's name updates without the tab being rebuilt.
        waitUntil(() -> "张三丰".equals(onTab.getText().toString()));

        // A new instance, not the first one, shows the saved name as well.
        NewMyInfoActivity again = Robolectric.buildActivity(NewMyInfoActivity.class).setup().get();
        EditText shown = again.findViewById(R.id.et_personname);
        waitUntil(() -> "张三丰".equals(shown.getText().toString()));
    }
}
