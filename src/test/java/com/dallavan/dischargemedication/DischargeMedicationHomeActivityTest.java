/*
 * Drives the discharge-medication home screen against a PlatformServer built in setUp with one
 * account, three discharge groups at hospital h1, one hospital with the service and one certified
 * family member. setUp also fills DisChargeMedicationConfig's static settings and listeners. Each
 * test then only chooses how the screen is reached: built directly with a token, or opened from
 * the 住院服务 module after a sign-in. The three groups differ in ID-card number. The first matches
 * the patient the select-patient listener returns, the third matches the family member, and the
 * second matches neither, so every list the tests expect holds one row.
 */
package com.dallavan.dischargemedication;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.dischargemedication.callback.organization.OnMultiOrganizationListener;
import com.dallavan.dischargemedication.callback.organization.SelectOrganizationCallback;
import com.dallavan.dischargemedication.model.OrganizationInfoVo;
import com.dallavan.dischargemedication.model.PatientInfoVo;
import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;
import com.dallavan.dischargemedication.moduleConfig.TypeOfUser;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.activity.home.activity.InHosServiceMainActivity;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The discharge medicines of the patient the host picks, at the host's default hospital; a new
 * user picks the hospital and the patient through the app; a sign-in made after 住院服务 was opened is the one used.
 */
@RunWith(RobolectricTestRunner.class)
public class DischargeMedicationHomeActivityTest {
    /**
     * Started fresh in each setUp and stopped in tearDown, so no test sees another test's
     * sign-ins.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // One medicine whose fields the expanded row joins into its name, amount and method texts.
        JSONArray medicines = new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("itemName", "阿司匹林").fluentPut("itemNumber", "2").fluentPut("unit", "盒")
                        .fluentPut("frequencyName", "每日一次").fluentPut("usageName", "口服"));
        // All three groups are at h1, so only the patient decides which of them a list shows. Only
        // the first group carries details and a diagnosis, which is why only its row is expanded
        // in the tests.
        JSONArray groups = new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("hospitalCode", "h1").fluentPut("patientIdentityCardNumber", "330100199001011234")
                        .fluentPut("hospitalName", "第一医院").fluentPut("outDate", "2026-12-01 10:30:00").fluentPut("patientSex", "1")
                        .fluentPut("patientAge", "36岁").fluentPut("departmentName", "心内科").fluentPut("dischargeDiagnosis", "高血压")
                        .fluentPut("detailsItems", medicines))
                .fluentAdd(new JSONObject().fluentPut("hospitalCode", "h1").fluentPut("patientIdentityCardNumber", "other")
                        .fluentPut("hospitalName", "别人的医院"))
                .fluentAdd(new JSONObject().fluentPut("hospitalCode", "h1").fluentPut("patientIdentityCardNumber", "330100199202022345")
                        .fluentPut("hospitalName", "第一医院").fluentPut("outDate", "2026-11-20 09:00:00"));
        // Each key names a service and method, and its value is the reply the screen receives. The
        // one account is the one every test signs in with.
        server = PlatformServer.start(new JSONObject()
                .fluentPut("accounts", new JSONArray().fluentAdd(new JSONObject().fluentPut("loginName", "13800000001").fluentPut("pwd", "123456")))
                .fluentPut("dischargemedication getDischargeMedicationInformation", groups)
                .fluentPut("hcn.serviceOpen queryOrgByServiceCode", new JSONArray().fluentAdd(new JSONObject()
                        .fluentPut("orgId", "h1").fluentPut("fullName", "第一医院").fluentPut("serviceCodes", new JSONArray().fluentAdd("0113"))))
                .fluentPut("hcn.person supportCards", "")
                .fluentPut("hcn.person findFamilyMemberList", new JSONArray().fluentAdd(new JSONObject().fluentPut("personName", "李四")
                        .fluentPut("mpiId", "m2").fluentPut("sex", "1").fluentPut("certified", "1").fluentPut("certificate", new JSONObject()
                                .fluentPut("certificateType", "01").fluentPut("certificateNo", "330100199202022345")))).toJSONString());
        // As DischargeMedicaitonHelper sets the module up for the app.
        DisChargeMedicationConfig.setBaseUrl(System.getProperty("dischargemedication.url"));
        // A multi-hospital setup with no preset patient, so the screen has to ask the listeners
        // below for both the hospital and the patient.
        DisChargeMedicationConfig.setTypeOfUser(TypeOfUser.JKCS);
        DisChargeMedicationConfig.setIsSingleOrg(false);
        DisChargeMedicationConfig.setPatientInfoVo(null);
        // The default-hospital callback hands back h1 for a screen built directly. The select
        // callback does nothing, so a host-side hospital choice never arrives in these tests.
        DisChargeMedicationConfig.getInstance().setOnSelectOrganizationListener(new OnMultiOrganizationListener() {
            @Override
            public OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
                OrganizationInfoVo org = new OrganizationInfoVo();
                org.setOrgCode("h1");
                org.setOrgName("第一医院");
                return org;
            }

            @Override
            public void onMultiOrganizationSelect(SelectOrganizationCallback callback) {
            }
        });
        // Answers synchronously with the first group's patient, so one click on the family picker
        // sets the name before the next assertion runs.
        DisChargeMedicationConfig.getInstance().setOnSelectPatientListener(callback -> {
            PatientInfoVo patient = new PatientInfoVo();
            patient.setPatientName("张三");
            patient.setPatientIdCardType(1);
            patient.setPatientIdCardNumber("330100199001011234");
            callback.onSelectPatientReceiver(patient);
        });
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server even when a test fails, so the next setUp can start its own.
        MyPlatform.stop(server);
    }

    @Test
    public void thePickedPatientsDischargeMedicinesShowAndOpen() throws Exception {
        // The token comes from a real sign-in on the server; the refused-request test passes null
        // instead.
        DisChargeMedicationConfig.setToken(server.signIn(server.account("13800000001", "123456")));
        DischargeMedicationHomeActivity home = Robolectric.buildActivity(DischargeMedicationHomeActivity.class).setup().get();
        // Tapping the family picker is what asks the select-patient listener for the patient.
        home.findViewById(R.id.choose_famliy_ll).performClick();
        assertEquals("张三", ((TextView) home.findViewById(R.id.patient_name_tv)).getText().toString());
        RecyclerView list = home.findViewById(R.id.dm_Rv);
        // The list loads asynchronously, so the test waits for rows before counting them.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Three groups are served but only one matches the picked patient's card number, so
        // exactly one row is expected.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("第一医院", ((TextView) row.findViewById(R.id.item_hospital_name_tv)).getText().toString());
        // Only the day part of outDate is shown; the time of day is dropped.
        assertEquals("2026-12-01", ((TextView) row.findViewById(R.id.item_time_tv)).getText().toString());
        // A collapsed row hides its medicine list until it is tapped.
        assertEquals(View.GONE, row.findViewById(R.id.child_rv).getVisibility());

        row.performClick();
        // Runs the work the click posted to the main looper, such as the row's rebind.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        // Fetches the row again because it may have been rebound after the click.
        row = list.getChildAt(0);
        // Sex "1" becomes 男 and is joined to the age text with a single space.
        assertEquals("男 36岁", ((TextView) row.findViewById(R.id.patient_sex_age_tv)).getText().toString());
        RecyclerView medicines = row.findViewById(R.id.child_rv);
        assertEquals(View.VISIBLE, medicines.getVisibility());
        View medicine = medicines.getChildAt(0);
        assertEquals("阿司匹林", ((TextView) medicine.findViewById(R.id.medication_name_tv)).getText().toString());
        // itemNumber "2" and unit 盒 are joined without a space.
        assertEquals("2盒", ((TextView) medicine.findViewById(R.id.medication_num_tv)).getText().toString());
        // The frequency and usage names are each followed by a space, which leaves a trailing
        // space in the text.
        assertEquals("每日一次 口服 ", ((TextView) medicine.findViewById(R.id.medication_method_tv)).getText().toString());
    }

    @Test
    public void aRefusedRequestShowsTheServiceMessageAndAnErrorToRetry() throws Exception {
        // Without a token the service refuses the request, and its message is expected as the
        // toast.
        DisChargeMedicationConfig.setToken(null);
        DischargeMedicationHomeActivity home = Robolectric.buildActivity(DischargeMedicationHomeActivity.class).setup().get();
        View refresh = home.findViewById(R.id.dm_swipeRL);
        home.findViewById(R.id.choose_famliy_ll).performClick();
        // The error view that offers a retry replaces the swipe-refresh layout, so the layout
        // losing its parent marks that the error view is shown.
        waitUntil(() -> refresh.getParent() == null);
        assertEquals("未登录或登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewUserOpensItFromTheModuleTabAndPicksTheHospitalAndThePatient() throws Exception {
        // The module is opened with a fresh sign-in, and its first top entry opens the
        // discharge-medication home screen.
        InHosServiceMainActivity services = MyPlatform.module(server.signIn(server.account("13800000001", "123456")), "住院服务", InHosServiceMainActivity.class);
        ((ViewGroup) services.findViewById(com.dallavan.hcn.pub.R.id.layTopThree)).getChildAt(0).performClick();
        DischargeMedicationHomeActivity home = MyPlatform.next(services, DischargeMedicationHomeActivity.class);
        TextView hospital = home.multiOrgToolBar.getSelectOrgView();
        TextView patient = home.findViewById(R.id.patient_name_tv);
        RecyclerView list = home.findViewById(R.id.dm_Rv);
        // Reached from the module, no hospital is chosen yet, so nothing is requested and the list
        // stays empty.
        assertEquals("请选择机构", hospital.getText().toString());
        assertEquals("张三", patient.getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());

        // The hospital is picked through the app's own hospital dialog, not the default-hospital
        // callback.
        hospital.performClick();
        MyPlatform.pickHospital(home, "医院");
        assertEquals("第一医院", hospital.getText().toString());
        // After h1 is chosen, the list reloads with the first patient's single group.
        waitUntil(() -> list.getChildCount() == 1 && "2026-12-01".equals(((TextView) list.getChildAt(0).findViewById(R.id.item_time_tv)).getText().toString()));

        home.findViewById(R.id.choose_famliy_ll).performClick();
        // Picks the certified family member, whose certificate number matches the third group.
        MyPlatform.pickPatient(home);
        assertEquals("李四", patient.getText().toString());
        // The family-member entry carries no medical card number, so none is set on the patient.
        assertNull(DisChargeMedicationConfig.getPatientInfoVo().getPatientMedicalCardNumber());
        // The reload swaps the row for the family member's group, whose day differs from the first
        // group's.
        waitUntil(() -> list.getChildCount() == 1 && "2026-11-20".equals(((TextView) list.getChildAt(0).findViewById(R.id.item_time_tv)).getText().toString()));
    }

    @Test
    public void aNewUserRegisteredWithoutACertificateTypeOpensIt() throws Exception {
        InHosServiceMainActivity services = MyPlatform.module(server.signIn(server.account("13800000001", "123456")), "住院服务", InHosServiceMainActivity.class);
        // Stored after the module opened and before the entry is tapped, so the home screen reads
        // a user whose certificate type is empty.
        LocalDataUtil.getInstance().setUserInfo(JSON.parseObject("{\"personName\":\"张三\",\"mpiId\":\"m0\",\"certificate\":"
                + "{\"certificateType\":\"\",\"certificateNo\":\"330100199001011234\"}}", UserInfoVo.class));
        ((ViewGroup) services.findViewById(com.dallavan.hcn.pub.R.id.layTopThree)).getChildAt(0).performClick(); // 出院带药
        // The test passes if the screen opens and shows the stored user's name despite the empty
        // certificate type.
        DischargeMedicationHomeActivity home = MyPlatform.next(services, DischargeMedicationHomeActivity.class);
        assertEquals("张三", ((TextView) home.findViewById(R.id.patient_name_tv)).getText().toString());
    }

    @Test
    public void aSignInMadeAfterTheInpatientServicesOpenedIsTheOneUsed() throws Exception {
        // This token is the one the module is opened with, and it is signed out below.
        String refused = server.signIn(server.account("13800000001", "123456"));
        InHosServiceMainActivity services = MyPlatform.module(refused, "住院服务", InHosServiceMainActivity.class);
        // After the sign-out, any request still using the first token would be refused.
        server.signOut(refused);
        MyPlatform.login(); // signed in again, as after a refusal signed the app out
        ((ViewGroup) services.findViewById(com.dallavan.hcn.pub.R.id.layTopThree)).getChildAt(0).performClick(); // 出院带药
        // The list can load only if the screen uses the sign-in made after the module opened.
        DischargeMedicationHomeActivity home = MyPlatform.next(services, DischargeMedicationHomeActivity.class);
        home.multiOrgToolBar.getSelectOrgView().performClick();
        MyPlatform.pickHospital(home, "医院");
        RecyclerView list = home.findViewById(R.id.dm_Rv);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Lays the list out so getChildAt finds the row the adapter reported.
        MyPlatform.layout(list);
        assertEquals("2026-12-01", ((TextView) list.getChildAt(0).findViewById(R.id.item_time_tv)).getText().toString());
    }
}
