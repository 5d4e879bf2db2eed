/*
 * Robolectric tests drive CheckAppointmentHomeActivity against a PlatformServer started from a
 * JSON fixture that holds one login account and canned replies keyed by strings naming a service
 * and a method. setUp builds the hospital settings and eight appointments, starts the server,
 * signs in, and fills CheckAppointConfig with the token, hospital, patient and a location-distance
 * listener before any activity is built. Each test then calls openList, which waits until
 * appointments and queue numbers have loaded, before reading or tapping rows. tearDown stops the
 * server after every test.
 */
package com.dallavan.checkappointment.common;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.model.PatientInfoVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.hcn.platform.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The patient's check appointments at the chosen hospital and what their buttons allow (on a tall
 * screen: every row laid out); a new user picks the hospital and the patient through the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CheckAppointmentHomeActivityTest {
    /**
     * A fresh server per test, started in setUp and stopped in tearDown.
     */
    private PlatformServer server;
    /**
     * Kept so the module-tab test can open the module with the same signed-in session that
     * CheckAppointConfig holds.
     */
    private String token;

    /**
     * Formats the current time plus an offset in minutes, for example 60 for one hour ahead or 48
     * * 60 = 2880 for two days ahead; multiplying by the long 60_000L keeps the millisecond sum in
     * long arithmetic.
     */
    private static String inMinutes(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + minutes * 60_000L));
    }

    /**
     * Builds one appointment row for hospital h1 and 张三's ID number by default, with request
     * number "CK" plus the id and 125 seconds left before automatic cancellation.
     */
    private static JSONObject appointment(String id, int feeStatus, int signInSign, String dateTime) {
        return new JSONObject().fluentPut("hospitalCode", "h1").fluentPut("patientIdentityCardNumber", "330100199001011234")
                .fluentPut("appointmentRecordId", id).fluentPut("checkRequestNumber", "CK" + id).fluentPut("patientName", "张三")
                .fluentPut("checkItemName", "腹部B超").fluentPut("timePeriod", "08:00-09:00").fluentPut("appointmentDateTime", dateTime)
                .fluentPut("feeStatus", feeStatus).fluentPut("signInSign", signInSign).fluentPut("automaticCancellationRemainingSeconds", 125);
    }

    @Before
    public void setUp() throws Exception {
        JSONArray settings = new JSONArray();
        // The toasts asserted below quote a 2 hour cancel limit, a 30 minute check-in window and a
        // 500 metre distance, matching three of these values.
        String[][] pairs = {{"EA_cxl_appt_ddl", "2"}, {"EA_reappt_adv_lim", "24"}, {"EA_checkin_type", "2"}, {"EA_checkin_adv_lim", "30"}, {"EA_checkin_dist", "500"}};
        for (String[] pair : pairs) {
            settings.add(new JSONObject().fluentPut("exPropertyCode", pair[0]).fluentPut("exPropertyData", pair[1]));
        }
        // 张三's ID matches 0001 (unpaid, one hour ahead), 0002 (paid, two days ahead), 0003 (paid
        // and signed in, now) and 0005 (paid, ten minutes ahead). 0004 carries another ID, and
        // 0006 to 0008 carry 李四's ID, so each patient's list filters to its own rows.
        JSONArray appointments = new JSONArray()
                .fluentAdd(appointment("0001", 0, 0, inMinutes(60)))
                .fluentAdd(appointment("0002", 1, 0, inMinutes(48 * 60)))
                .fluentAdd(appointment("0003", 1, 1, inMinutes(0)))
                .fluentAdd(appointment("0004", 0, 0, inMinutes(60)).fluentPut("patientIdentityCardNumber", "someone else"))
                .fluentAdd(appointment("0005", 1, 0, inMinutes(10)))
                .fluentAdd(appointment("0006", 0, 0, inMinutes(60)).fluentPut("patientIdentityCardNumber", "330100199202022345"))
                .fluentAdd(appointment("0007", 1, 0, inMinutes(48 * 60)).fluentPut("patientIdentityCardNumber", "330100199202022345"))
                .fluentAdd(appointment("0008", 1, 0, inMinutes(48 * 60)).fluentPut("patientIdentityCardNumber", "330100199202022345"));
        // Queue replies exist only for 0003 and 0005. The one hospital, h1, carries service code
        // 0112, and the single family member 李四 has the certificate number used by 0006 to 0008.
        server = PlatformServer.start(new JSONObject()
                .fluentPut("accounts", new JSONArray().fluentAdd(new JSONObject().fluentPut("loginName", "13800000001").fluentPut("pwd", "123456")))
                .fluentPut("hcn.checkAppointmentService getSystemConfig", settings)
                .fluentPut("hcn.checkAppointmentService getCheckAppointmentItem", appointments)
                .fluentPut("hcn.checkAppointmentService getQueueInfo", new JSONArray()
                        .fluentAdd(new JSONObject().fluentPut("appointmentRecordId", "0003").fluentPut("currentNumber", "5").fluentPut("serialNumber", "8"))
                        .fluentAdd(new JSONObject().fluentPut("appointmentRecordId", "0005").fluentPut("currentNumber", "5").fluentPut("serialNumber", "9")))
                .fluentPut("hcn.serviceOpen queryOrgByServiceCode", new JSONArray().fluentAdd(new JSONObject()
                        .fluentPut("orgId", "h1").fluentPut("fullName", "第一医院").fluentPut("serviceCodes", new JSONArray().fluentAdd("0112"))))
                .fluentPut("hcn.person supportCards", "")
                .fluentPut("hcn.person findFamilyMemberList", new JSONArray().fluentAdd(new JSONObject().fluentPut("personName", "李四")
                        .fluentPut("mpiId", "m2").fluentPut("sex", "1").fluentPut("certified", "1").fluentPut("certificate", new JSONObject()
                                .fluentPut("certificateType", "01").fluentPut("certificateNo", "330100199202022345"))))
                .toJSONString());
        // As CheckAppointmentHelper sets the module up for the app.
        CheckAppointConfig.setBaseUrl(System.getProperty("checkappointment.url"));
        // These settings are static and read when the activity is built, so all of them must be
        // set before Robolectric creates it.
        CheckAppointConfig.setTypeOfUser(TypeOfUser.JKCS);
        token = server.signIn(server.account("13800000001", "123456"));
        CheckAppointConfig.setToken(token);
        // With no listener, hospital choice goes through the app's own picker, which the
        // module-tab test uses.
        CheckAppointConfig.getInstance().setOnSelectOrganizationListener(null);
        // The hospital's coordinates are passed to the distance listener during check-in.
        OrganizationInfoVo org = new OrganizationInfoVo();
        org.setOrgCode("h1");
        org.setOrgName("第一医院");
        org.setLatitude(30.0);
        org.setLongitude(120.0);
        CheckAppointConfig.setOrgInfoVo(org);
        // A distance of 0 passes the 500 metre rule by default; the sign-in test swaps in 800 and
        // then 100.
        CheckAppointConfig.getInstance().setOnLocationDistanceListener((latitude, longitude) -> 0);
        // Using the ID number shared by four appointments makes the default list hold exactly four
        // rows.
        PatientInfoVo patient = new PatientInfoVo();
        patient.setPatientName("张三");
        patient.setPatientIdCardType(1);
        patient.setPatientIdCardNumber("330100199001011234");
        CheckAppointConfig.setPatientInfoVo(patient);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server here keeps each test's setUp starting from the same fixture.
        MyPlatform.stop(server);
    }

    /**
     * Throws if the id is absent or is not a TextView, which fails the calling assertion early.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the list, four rows, and a non-empty queue number on the third row (0003). The
     * last condition shows that the queue reply has also been applied, not only the appointment
     * reply.
     */
    private RecyclerView openList(CheckAppointmentHomeActivity home) throws InterruptedException {
        waitUntil(() -> home.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) home.findViewById(R.id.recycler_view)).getChildCount() == 4
                && text(((RecyclerView) home.findViewById(R.id.recycler_view)).getChildAt(2), R.id.sign_sequence_no_tv).length() > 0);
        return home.findViewById(R.id.recycler_view);
    }

    @Test
    public void thePatientsAppointmentsShowWithPaymentAndQueue() throws Exception {
        // setup() takes the activity through create, start and resume, which starts the loading
        // that openList waits for.
        CheckAppointmentHomeActivity home = Robolectric.buildActivity(CheckAppointmentHomeActivity.class).setup().get();
        RecyclerView list = openList(home);
        // Rows keep the server's order with 0004 dropped: 0001, 0002, 0003, 0005.
        View unpaid = list.getChildAt(0);
        assertEquals("申请单号：CK0001", text(unpaid, R.id.appointment_request_no_tv));
        assertEquals("检查项目：腹部B超", text(unpaid, R.id.appointment_item_tv));
        assertNotNull(((ImageView) unpaid.findViewById(R.id.check_request_no_iv)).getDrawable());
        // 125 seconds is 2 minutes and 5 seconds, so the countdown starts with "剩余02分".
        assertTrue(text(unpaid, R.id.pay_state_tv).startsWith("剩余02分"));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.appointment_pay_tv).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.appointment_sign_tv).getVisibility());
        View paid = list.getChildAt(1);
        assertEquals("已支付", text(paid, R.id.pay_state_tv));
        assertEquals(View.GONE, paid.findViewById(R.id.appointment_pay_tv).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.appointment_sign_tv).getVisibility());
        View signed = list.getChildAt(2);
        assertEquals("当前叫号：5", text(signed, R.id.sign_current_no_tv));
        assertEquals("您的序号：8", text(signed, R.id.sign_sequence_no_tv));
        assertEquals(View.GONE, signed.findViewById(R.id.buttons).getVisibility());
        // No hospital picker is registered here: tapping the module's title leaves the list shown.
        MyPlatform.tapWord(list, "检查预约");
        // Lays the list out again after the tap so the row is re-read from the current views.
        MyPlatform.layout(list);
        assertEquals("已支付", text(list.getChildAt(1), R.id.pay_state_tv));
    }

    @Test
    public void aNewUserWithNoLocationFixOpensItFromTheModuleTabAndPicksTheHospitalAndThePatient() throws Exception {
        // the phone has no location fix (location not allowed): the hospital comes without coordinates
        CheckAppointmentHomeActivity home = MyPlatform.module(token, "检查预约", CheckAppointmentHomeActivity.class);
        // The bar's first two children are the hospital title and the patient label.
        ViewGroup bar = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        TextView hospital = (TextView) bar.getChildAt(0);
        TextView patient = (TextView) bar.getChildAt(1);
        assertEquals("检查预约", hospital.getText().toString());
        assertEquals("就诊人  张三", patient.getText().toString());

        hospital.performClick();
        // Searching "医院" finds 第一医院, and the title switches from the module name to the hospital
        // name.
        MyPlatform.pickHospital(home, "医院");
        assertEquals("第一医院", hospital.getText().toString());
        // 签到 two days ahead gets the time limit's answer
        openList(home).getChildAt(1).findViewById(R.id.appointment_sign_tv).performClick();
        assertEquals("预约检查时间前30分钟内才可以签到", ShadowToast.getTextOfLatestToast());

        patient.performClick();
        // Choosing 李四 reloads the list for his ID number: 0006, 0007 and 0008.
        MyPlatform.pickPatient(home);
        assertEquals("就诊人  李四", patient.getText().toString());
        RecyclerView list = home.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("申请单号：CK0006", text(list.getChildAt(0), R.id.appointment_request_no_tv));
        // the third row takes the place that 张三's signed row (queue numbers, no buttons) had
        assertEquals("签到更改预约取消预约", MyPlatform.shown(MyPlatform.row(list, 2).findViewById(R.id.buttons)));
    }

    @Test
    public void cancelAndSignInKeepToTheHospitalsTimeLimits() throws Exception {
        CheckAppointmentHomeActivity home = Robolectric.buildActivity(CheckAppointmentHomeActivity.class).setup().get();
        RecyclerView list = openList(home);
        // 0001 is one hour away, inside the two-hour limit, so cancelling is refused and no
        // activity starts.
        list.getChildAt(0).findViewById(R.id.appointment_cancel_tv).performClick();
        assertEquals("距检查时间2小时内的预约不可取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // 0002 is two days away, well outside the 30 minute window before the appointment.
        list.getChildAt(1).findViewById(R.id.appointment_sign_tv).performClick();
        assertEquals("预约检查时间前30分钟内才可以签到", ShadowToast.getTextOfLatestToast());

        // 0002 is far enough ahead to cancel, so the tap opens CancelAppointActivity.
        list.getChildAt(1).findViewById(R.id.appointment_cancel_tv).performClick();
        Intent cancel = shadowOf(home).getNextStartedActivity();
        assertEquals(CancelAppointActivity.class.getName(), cancel.getComponent().getClassName());
        // Building it from the captured intent passes along the extras the home screen put in.
        CancelAppointActivity cancelling = Robolectric.buildActivity(CancelAppointActivity.class, cancel).setup().get();
        // The confirm control is the second child of the content's first layout.
        View confirm = ((LinearLayout) ((android.view.ViewGroup) cancelling.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        confirm.performClick();
        // The adapter's item count, not the child count, falls from four to three once the cancel
        // reply reloads the list.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelling.isFinishing());
    }

    @Test
    public void signInNeedsTheHospitalNearbyAndThenShowsTheQueuePlace() throws Exception {
        CheckAppointConfig.getInstance().setOnLocationDistanceListener((latitude, longitude) -> 800);
        CheckAppointmentHomeActivity home = Robolectric.buildActivity(CheckAppointmentHomeActivity.class).setup().get();
        RecyclerView list = openList(home);
        // Row four is 0005, paid and ten minutes ahead, so only the 800 metre distance can refuse
        // it.
        list.getChildAt(3).findViewById(R.id.appointment_sign_tv).performClick();
        assertEquals("距离医院500米内才可以签到", ShadowToast.getTextOfLatestToast());

        // Now within 500 metres, check-in goes ahead and the row picks up serial number 9 from the
        // queue reply.
        CheckAppointConfig.getInstance().setOnLocationDistanceListener((latitude, longitude) -> 100);
        list.getChildAt(3).findViewById(R.id.appointment_sign_tv).performClick();
        waitUntil(() -> text(list.getChildAt(3), R.id.sign_sequence_no_tv).equals("您的序号：9"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
    }
}
