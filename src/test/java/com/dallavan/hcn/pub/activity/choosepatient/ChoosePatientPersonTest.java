/*
 * Serves a hospital property for real names and three family members whose certified values are
 * "2", "0" and "1". It then opens the patient chooser for hospital h1 and taps each row in turn.
 * The first row gives the "认证中" toast and keeps the screen open. The second opens a dialog asking
 * for real-name verification. The third finishes the chooser and is stored as the latest patient.
 * The current user is set to the third member's mpiId.
 */
package com.dallavan.hcn.pub.activity.choosepatient;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Choosing the patient of an appointment at a hospital that asks for real names: a verified family
 * member is taken (and remembered as the latest patient), an unverified one is sent to be verified
 * and one still being verified is refused with the code's message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoosePatientPersonTest {
    private PlatformServer server;

    private static JSONObject person(String name, String mpiId, String certified) {
        // Every member gets the same sex, birth date and phone. The certificate number ends in the
        // mpiId's length, so "m3" gives "110101199001011232". The number is the same for all three
        // members, since each id has two characters.
        return new JSONObject().fluentPut("personName", name).fluentPut("mpiId", mpiId).fluentPut("sex", "2")
                .fluentPut("dob", "1990-01-01").fluentPut("certified", certified).fluentPut("phoneNo", "13800000002")
                .fluentPut("certificate", new JSONObject().fluentPut("certificateType", "01").fluentPut("certificateNo", "11010119900101123" + mpiId.length()));
    }

    @Before
    public void setUp() throws Exception {
        JSONObject data = new JSONObject();
        data.put("hcn.serviceOpen queryVerifynameProperty", new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("exPropertyCode", "011211").fluentPut("exPropertyData", "1")));
        data.put("hcn.person supportCards", "");
        // Members are served in this order, so row 0 is 李四 (certified "2"), row 1 is 王强 ("0") and
        // row 2 is 王芳 ("1").
        data.put("hcn.person findFamilyMemberList", new JSONArray()
                .fluentAdd(person("李四", "m3", "2")).fluentAdd(person("王强", "m2", "0")).fluentAdd(person("王芳", "m1", "1")));
        server = PlatformServer.start(data.toJSONString());
        UserInfoVo me = new UserInfoVo();
        me.mpiId = "m1";
        // The current user is 王芳, the member tapped last.
        AppApplication.userInfoVo = me;
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    @Test
    public void onlyAVerifiedMemberIsTakenAsThePatient() throws Exception {
        PMSelectHospitalVo hospital = new PMSelectHospitalVo();
        hospital.orgId = "h1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePatientPersonActivity.class)
                .putExtra("pmSelectHospitalVo", hospital).putExtra("serviceCode", "0101").putExtra("support", true);
        ChoosePatientPersonActivity chooser = Robolectric.buildActivity(ChoosePatientPersonActivity.class, intent).setup().get();
        RecyclerView list = chooser.findViewById(R.id.recyclerview);
        // Members load asynchronously; the wait ends when all three are in the adapter.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Lays out the RecyclerView so its three rows exist as children for getChildAt.
        MyPlatform.layout(list);

        list.getChildAt(0).performClick();
        assertEquals("认证中，请选择已认证家庭成员", ShadowToast.getTextOfLatestToast());
        // A member still being verified is refused and the chooser stays open.
        assertFalse(chooser.isFinishing());

        list.getChildAt(1).performClick();
        // The chooser keeps its dialog in a field, which the test reads to check the message.
        AlertDialog dialog = (AlertDialog) chooser.dialog;
        assertEquals("该服务需要实名认证才可以使用", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
        assertFalse(chooser.isFinishing());

        list.getChildAt(2).performClick();
        // A verified member is taken: the chooser finishes and remembers 王芳 as the latest patient.
        assertTrue(chooser.isFinishing());
        assertEquals("王芳", LocalDataUtil.getInstance().getLatestPatient().getPersonName());
    }
}
