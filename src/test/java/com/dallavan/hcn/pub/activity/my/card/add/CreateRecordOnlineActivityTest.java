/*
 * Drives the online record form against a PlatformServer seeded with one existing card for the
 * user. AppApplication.userInfoVo is set to the user before each test and cleared after. The form
 * is built from an intent carrying the hospital's orgId and the patient, and the patient's birth
 * date decides whether the guardian section is shown and filled from userInfoVo. Tests read the
 * server's "hospitalRecord" entries after confirming; one also listens for the success broadcast
 * and another watches an open card list grow.
 */
package com.dallavan.hcn.pub.activity.my.card.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.activity.my.card.MyCardsActivity;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * A record made online at a hospital, as booking opens it for a patient the hospital has none of;
 * the card it gives shows in the user's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRecordOnlineActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = MyPlatform.start("\"hcn.person getCards\":[{\"owner\":\"13800000001\",\"mpiId\":\"m0\",\"cardType\":\"02\",\"cardNo\":\"C100\"}]");
        // This user record also supplies the guardian: its name and certificate number are what
        // the child test expects in the guarder fields.
        AppApplication.userInfoVo = JSON.parseObject("{\"personName\":\"张三\",\"mpiId\":\"m0\",\"dob\":\"1980-01-01 00:00:00\","
                + "\"phoneNo\":\"13800000001\",\"certificate\":{\"certificateType\":\"01\",\"certificateTypeText\":\"身份证\","
                + "\"certificateNo\":\"110101198001011234\"}}", UserInfoVo.class);
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
        // userInfoVo is static, so clearing it keeps one test's user from carrying into the next.
        AppApplication.userInfoVo = null;
    }

    @Test
    public void aChildsRecordIsMadeWithTheUserAsGuardian() throws Exception {
        // Deriving the birth date from today keeps the child three years old whenever the test
        // runs, inside the guardian age rule.
        String born = LocalDate.now().minusYears(3).toString();
        PatientVo child = JSON.parseObject("{\"personName\":\"张小宝\",\"mpiId\":\"m3\",\"sex\":\"2\",\"dob\":\"" + born + " 00:00:00\","
                + "\"phoneNo\":\"13800000001\",\"certificate\":{\"certificateType\":\"01\",\"certificateTypeText\":\"身份证\","
                + "\"certificateNo\":\"110101202001011220\"}}", PatientVo.class);
        List<String> heard = new ArrayList<>();
        // Registered before the form opens so the broadcast sent on success lands in heard.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter(CreateRecordOnlineActivity.CREATE_RECORD_SUCCESSS));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CreateRecordOnlineActivity.class)
                .putExtra("orgId", "h1").putExtra("PatientVo", child);
        CreateRecordOnlineActivity record = Robolectric.buildActivity(CreateRecordOnlineActivity.class, open).setup().get();
        // The patient's sex "2" is expected to render as 女.
        assertEquals("女", ((TextView) record.findViewById(R.id.tv_sex)).getText().toString());
        // six or younger: the guardian is the user, and can't be taken off
        assertEquals(View.VISIBLE, record.findViewById(R.id.ll_guardian_container).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.reduce_guardian_container).getVisibility());
        assertEquals("张三", ((TextView) record.findViewById(R.id.tv_guardian_name)).getText().toString());

        record.findViewById(R.id.confirm_btn).performClick();
        MyPlatform.waitUntil(record::isFinishing);
        assertEquals("建档成功", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.contains(CreateRecordOnlineActivity.CREATE_RECORD_SUCCESSS));
        // The record carries the patient's certificate number as identityNo, and the user's name
        // and certificate number as the guarder fields.
        JSONObject made = server.records("hospitalRecord").getJSONObject(0);
        assertEquals("h1", made.getString("orgId"));
        assertEquals("110101202001011220", made.getString("identityNo"));
        assertEquals("张三", made.getString("guarderName"));
        assertEquals("110101198001011234", made.getString("guarderCardNo"));
    }

    /** The user's cards (the "my" tab's card management) show the card of a record made online, as the add-card screen opens it (type 0). */
    @Test
    public void theCardsListShowsTheCardOfARecordMadeOnline() throws Exception {
        MainTabActivity tabs = MyPlatform.myTab();
        tabs.findViewById(R.id.rl_card_manage).performClick();
        MyCardsActivity cards = MyPlatform.next(tabs, MyCardsActivity.class);
        ListView list = cards.findViewById(R.id.lv_cards);
        MyPlatform.waitUntil(() -> list.getAdapter().getCount() == 1);
        PatientVo me = JSON.parseObject("{\"personName\":\"张三\",\"mpiId\":\"m0\",\"sex\":\"1\",\"dob\":\"1980-01-01 00:00:00\","
                + "\"phoneNo\":\"13800000001\",\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"110101198001011234\"}}", PatientVo.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CreateRecordOnlineActivity.class)
                .putExtra("orgId", "h1").putExtra("PatientVo", me).putExtra("type", 0);
        CreateRecordOnlineActivity record = Robolectric.buildActivity(CreateRecordOnlineActivity.class, open).setup().get();
        record.findViewById(R.id.confirm_btn).performClick();
        // The card list opened earlier is not rebuilt; reaching two rows shows it refreshes once
        // the record is made.
        MyPlatform.waitUntil(() -> list.getAdapter().getCount() == 2);
        // The new row must show the patientCode the server stored on the record, whatever value it
        // assigned.
        assertEquals(server.records("hospitalRecord").getJSONObject(0).getString("patientCode"), ((TextView) MyPlatform.row(list, 1)).getText().toString());
    }

    /** A patient whose record has no birth date counts as an adult: the guardian is optional. */
    @Test
    public void aPatientWithoutABirthDateNeedsNoGuardian() throws Exception {
        // The JSON has no dob field at all, which is the case under test.
        PatientVo patient = JSON.parseObject("{\"personName\":\"王五\",\"mpiId\":\"m5\",\"sex\":\"1\",\"phoneNo\":\"13800000001\"}", PatientVo.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CreateRecordOnlineActivity.class)
                .putExtra("orgId", "h1").putExtra("PatientVo", patient);
        CreateRecordOnlineActivity record = Robolectric.buildActivity(CreateRecordOnlineActivity.class, open).setup().get();
        // Guardian section hidden while its add control is visible means a guardian may be added
        // but is not required.
        assertEquals(View.GONE, record.findViewById(R.id.ll_guardian_container).getVisibility());
        assertEquals(View.VISIBLE, record.findViewById(R.id.add_guardian_container).getVisibility());
    }
}
