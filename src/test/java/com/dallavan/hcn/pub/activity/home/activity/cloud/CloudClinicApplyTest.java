/*
 * Books a cloud-clinic visit through the screens a user passes: the doctor's page, the service
 * dialog, the notes, the application, the confirmation and the payment. Screens are chained by
 * reading each one's recorded start intent and building the next activity from it, with opened
 * checking that the target class is the expected one. The server's records of the consult and
 * paymentOrder requests are checked against what was entered. The online consultation's waiting
 * screen is opened before and after the booking to show that the visit appears.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.cloud.wait.WaitClinicNoAppointActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * A cloud-clinic visit booked from a doctor's page: the notes, the application (patient, time,
 * symptoms, earlier diagnosis), its confirmation, a payment that the payment stand-in leaves unpaid,
 * and the visit waiting under the online consultation's "待候诊".
 */
@RunWith(RobolectricTestRunner.class)
public class CloudClinicApplyTest {
    /**
     * Started and signed in before each test, and stopped after it.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // orgDoctorId 501 links the doctor to the one schedule entry, c7, which gives the only
        // time slot. The discount price (40), not the list price (50), is what the order later
        // carries. getOrgPayInfo answers for org1, the doctor's org.
        server = MyPlatform.start("\"pcn.consult getConsultDoctorDetail\":[{\"doctorId\":\"d1\",\"doctorName\":\"李明\",\"orgDoctorId\":501,"
                + "\"orgId\":\"org1\",\"orgName\":\"市第一医院\",\"deptId\":\"01\",\"deptName\":\"内科\",\"cloudClinicFlag\":1,"
                + "\"cloudClinicPrice\":50,\"cloudClinicDiscountPrice\":40}],"
                + "\"hcn.baseLevelConfigService getCopywriterByCode\":[{\"configurationId\":\"0123-01\",\"content\":\"请提前十分钟候诊\"}],"
                + "\"pcn.schedulingService queryDoctorSchedulingList\":[{\"orgDoctorId\":501,\"schedulingId\":\"c7\",\"schedulingDate\":\"2026-12-21 00:00:00\","
                + "\"startTime\":\"2026-12-21 09:00:00\",\"endTime\":\"2026-12-21 09:30:00\"}],"
                + "\"hcn.payTradeV2 getOrgPayInfo\":[{\"hospitalCode\":\"org1\",\"payType\":\"2\"}]");
        MyPlatform.signIn();
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    /**
     * Asserting the target class first makes a wrong navigation fail here, with both class names
     * shown.
     */
    private static <T extends Activity> T opened(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The online consultation's "待候诊" and the screen it opens. */
    private static WaitClinicNoAppointActivity waiting() throws Exception {
        OnLineConsultMainActivity main = Robolectric.buildActivity(OnLineConsultMainActivity.class).setup().get();
        // The start may come asynchronously, so waitUntil peeks without consuming the intent
        // before it is taken.
        main.findViewById(R.id.ll_hzj).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return opened(WaitClinicNoAppointActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aVisitIsBookedWithWhatWasEnteredAndItsPaymentEndsUnpaid() throws Exception {
        // Before the booking, "待候诊" shows no visit, so none of a visit's words either.
        assertFalse(MyPlatform.shown(waiting().getWindow().getDecorView()).contains("查看详情"));

        // Only the ids are set. The name and the rest of the page load from
        // getConsultDoctorDetail.
        ConsultHotDoctorVo doctor = new ConsultHotDoctorVo();
        doctor.setDoctorId("d1");
        doctor.setOrgId("org1");
        OnLineDocDetailActivity detail = Robolectric.buildActivity(OnLineDocDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnLineDocDetailActivity.class).putExtra("item", doctor)).setup().get();
        TextView name = detail.findViewById(R.id.name);
        // The name's arrival shows that the doctor detail has loaded before the service button is
        // tapped.
        waitUntil(() -> name.getText().length() > 0);
        detail.findViewById(R.id.ll_fzxf).performClick();
        assertEquals("云诊室", MyPlatform.shown(ShadowDialog.getLatestDialog().findViewById(R.id.ll_yzs)));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_yzs).performClick();
        CloudNeedKnowActivity notes = opened(CloudNeedKnowActivity.class, shadowOf(detail).getNextStartedActivity());
        TextView content = notes.findViewById(R.id.tv_content);
        // The copy text arrives asynchronously from getCopywriterByCode.
        waitUntil(() -> content.getText().length() > 0);
        assertEquals("请提前十分钟候诊", content.getText().toString());
        ((CheckBox) notes.findViewById(R.id.cb_13)).setChecked(true);
        notes.findViewById(R.id.tv_appoint).performClick();

        CloudClinicApplyActivity apply = opened(CloudClinicApplyActivity.class, shadowOf(notes).getNextStartedActivity());
        // Choosing a time before any patient is chosen only shows this toast.
        apply.findViewById(R.id.ll_choose_time).performClick();
        assertEquals("请先选择就诊人", ShadowToast.getTextOfLatestToast());
        PatientVo patient = new PatientVo();
        patient.setPersonName("王芳");
        patient.setMpiId("m1");
        patient.setDob("1980-05-01");
        // The patient reaches the screen as a PatientEvent posted on the default EventBus.
        // PatientEvent comes from the patient-chooser package.
        EventBus.getDefault().post(new PatientEvent(patient, new CardsInfoVo()));
        apply.findViewById(R.id.submit).performClick();
        // With a patient but no time, submitting only shows this toast.
        assertEquals("请先选择咨询时间", ShadowToast.getTextOfLatestToast());
        // The time options fill from the schedule list asynchronously. The picker can be opened
        // only once they exist.
        waitUntil(() -> apply.dateTimeOptions != null);
        assertEquals("咨询时间", MyPlatform.shown(apply.findViewById(R.id.ll_choose_time)));
        apply.findViewById(R.id.ll_choose_time).performClick();
        // Confirming the picker without moving it takes the only slot.
        MyPlatform.tapWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Map<?, ?> params = (Map<?, ?>) apply.getParamsInfo().get(0);
        assertEquals("2026-12-21", params.get("appointmentDate"));
        // The time range is built from the slot's start and end times as HH:mm-HH:mm.
        assertEquals("09:00-09:30", params.get("appointmentTimes"));
        MyPlatform.field(apply, "请描述病情").setText("头痛三天，夜间加重，伴有低热");
        MyPlatform.field(apply, "历史诊断").setText("偏头痛");
        apply.findViewById(R.id.submit).performClick();

        CloudAppointConfirmActivity confirm = opened(CloudAppointConfirmActivity.class, shadowOf(apply).getNextStartedActivity());
        assertEquals("王芳", ((TextView) confirm.findViewById(R.id.tv_person_name)).getText().toString());
        assertEquals("2026-12-21", ((TextView) confirm.findViewById(R.id.tv_appoint_date)).getText().toString());
        assertEquals("09:00-09:30", ((TextView) confirm.findViewById(R.id.tv_estimated_date)).getText().toString());
        confirm.findViewById(R.id.tv_submit).performClick();
        // The consult request is sent before the pay screen starts, so once a start is recorded
        // the request is there to read.
        waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        JSONObject visit = server.records("consult").getJSONObject(0);
        assertEquals("cloudClinic", visit.getString("consultType"));
        assertEquals("头痛三天，夜间加重，伴有低热", visit.getString("question"));
        assertEquals("偏头痛", visit.getString("historyDiagnosis"));
        // scheduleId carries the chosen slot's schedulingId.
        assertEquals("c7", visit.getString("scheduleId"));
        assertEquals("2026-12-21", visit.getString("appointmentDate"));

        CloudPayActivity pay = opened(CloudPayActivity.class, shadowOf(confirm).getNextStartedActivity());
        assertEquals("云诊室", ((TextView) pay.findViewById(R.id.tv_type)).getText().toString());
        View alipay = pay.findViewById(R.id.layAlipay);
        waitUntil(() -> alipay.getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.rbAlipay).performClick();
        // The two permissions are granted just before paying. The fees tests get the same ones
        // from PaymentPlatform.start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        pay.findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = server.records("paymentOrder").getJSONObject(0);
        assertEquals("0", order.getString("payStatus"));
        // The order's externalTradeNo is the consultId of the consult just created, which ties the
        // payment to the visit.
        assertEquals(visit.getString("consultId"), order.getString("externalTradeNo"));
        // The amount is the discount price of 40, sent as 40.0.
        assertEquals("40.0", order.getString("amt"));
        // After the failed payment no further screen is started.
        assertNull(shadowOf(pay).getNextStartedActivity());

        // The online consultation's "待候诊" shows the visit still to come.
        WaitClinicNoAppointActivity waiting = waiting();
        assertTrue(MyPlatform.shown(waiting.getWindow().getDecorView()).contains("查看详情"));
        assertEquals("就诊人  王芳", ((TextView) waiting.findViewById(R.id.tv_person_name)).getText().toString());
        // The date and the time range are joined by one space.
        assertEquals("2026-12-21 09:00-09:30", ((TextView) waiting.findViewById(R.id.tv_date)).getText().toString());
    }
}
