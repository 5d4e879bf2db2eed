/*
 * Books, cancels and pays for outpatient appointments under Robolectric, against a PlatformServer
 * that each test starts from its own JSON. DOCTORS, dated from today, holds the shared schedule,
 * and WORKPLACES adds the doctors' other departments to it. Each test puts a signed-in user
 * straight into AppApplication, then walks the screens by building every next activity from the
 * intent the previous one started. The helpers open the hospital's doctors and a doctor's page,
 * read the numbers a schedule cell offers, choose a workplace, and find the records' tabs and
 * their first row. tearDown stops whichever server the test started.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointConfirmActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointSuccessActivity;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.app.payment.PMPayActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.DoctorIntroduceActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.fragment.appoint.NewFragmentHistoryAppointV2;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.appiont.AppiontSubmitResult;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;


/**
 * Outpatient appointments: a slot chosen on a doctor's page (opened from the hospital's doctors) and
 * confirmed for a chosen patient (the hospital's booking rules one tap away) is booked and shows on the success screen (a missing patient is refused with the code's message), then in the appointment records
 * with those values; cancelling it from its detail changes its state there. Paying for one waiting
 * for payment (from the records' to-pay tab and its detail) and paying a bill end on the unpaid
 * result the payment stand-in gives.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointBookingTest {
    /**
     * Assigned by each test, since each starts the server from different JSON; tearDown stops it.
     */
    private PlatformServer server;

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    /**
     * Sets the signed-in state directly in AppApplication's static fields and skips the login
     * screens: user u1, mpiId m0, and a certificate of type 01.
     */
    private static void signedIn() {
        UserInfoVo me = new UserInfoVo();
        me.mpiId = "m0";
        me.certificate = new CertificateVo();
        me.certificate.certificateType = "01";
        me.certificate.certificateNo = "110101198001011234";
        AppApplication.userInfoVo = me;
        AppApplication.loginUserVo = new LoginUserVo();
        AppApplication.loginUserVo.userId = "u1";
    }

    /**
     * The hospital's two doctors, 张医生 (内科, good at 高血压 and 糖尿病) with numbers tomorrow
     * morning and 李医生 (外科) the afternoon after, each with his own numbers.
     */
    private static final String DOCTORS = doctors(LocalDate.now().plusDays(1).toString(), LocalDate.now().plusDays(2).toString());

    /**
     * day and after come from LocalDate.toString(), such as "2030-01-02", so each date becomes a
     * timestamp like "2030-01-02 08:00:00". The text has no outer braces, so tests can join it
     * with other keys by commas, as aConfirmedSlotIsBookedForTheChosenPatient does. doc1's plan p1
     * has two numbers on day: w1 at 08:00 (serial 3) and w2 at 08:30 (serial 4), fee 15 each.
     * doc2's plan p2 has one number on after: w3 at 14:00 (serial 7), fee 25.
     */
    private static String doctors(String day, String after) {
        return "\"hcn.orgDoctorsService queryDoctorList\":[{\"orgId\":\"h1\",\"doctorId\":\"doc1\",\"name\":\"张医生\",\"regDeptId\":\"d1\",\"deptName\":\"内科\"},"
                + "{\"orgId\":\"h1\",\"doctorId\":\"doc2\",\"name\":\"李医生\",\"regDeptId\":\"d2\",\"deptName\":\"外科\"}],"
                + "\"hcn.serviceOpen queryOrgByServiceCode\":[{\"orgId\":\"h1\",\"fullName\":\"市人民医院\",\"serviceCodes\":[\"0101\"],"
                + "\"servicePropertys\":[{\"exPropertyCode\":\"011214\",\"exPropertyData\":\"1\"}]}],"
                + "\"hcr.easyDoctoryService getDoctorDetail\":[{\"orgId\":\"h1\",\"fullName\":\"市人民医院\",\"doctorId\":\"doc1\",\"localDoctorId\":\"doc1\","
                + "\"doctorName\":\"张医生\",\"regDeptId\":\"d1\",\"localDeptId\":\"d1\",\"regDeptName\":\"内科\",\"diseaseName\":\"高血压,糖尿病\",\"regplans\":["
                + "{\"workId\":\"p1\",\"workDate\":\"" + day + " 00:00:00\",\"planTime\":\"1\",\"count\":2,\"address\":\"门诊楼2楼\"}]},"
                + "{\"orgId\":\"h1\",\"fullName\":\"市人民医院\",\"doctorId\":\"doc2\",\"localDoctorId\":\"doc2\","
                + "\"doctorName\":\"李医生\",\"regDeptId\":\"d2\",\"localDeptId\":\"d2\",\"regDeptName\":\"外科\",\"regplans\":["
                + "{\"workId\":\"p2\",\"workDate\":\"" + after + " 00:00:00\",\"planTime\":\"2\",\"count\":1,\"address\":\"门诊楼3楼\"}]}],"
                + "\"hcr.registration queryRegPlanDetail\":["
                + "{\"orgId\":\"h1\",\"localDeptId\":\"d1\",\"localDoctorId\":\"doc1\",\"planTime\":\"1\",\"workId\":\"w1\",\"beginTime\":\"" + day + " 08:00:00\","
                + "\"endTime\":\"" + day + " 08:30:00\",\"serialNumber\":3,\"regFee\":15,\"leftNumber\":1},"
                + "{\"orgId\":\"h1\",\"localDeptId\":\"d1\",\"localDoctorId\":\"doc1\",\"planTime\":\"1\",\"workId\":\"w2\",\"beginTime\":\"" + day + " 08:30:00\","
                + "\"endTime\":\"" + day + " 09:00:00\",\"serialNumber\":4,\"regFee\":15,\"leftNumber\":1},"
                + "{\"orgId\":\"h1\",\"localDeptId\":\"d2\",\"localDoctorId\":\"doc2\",\"planTime\":\"2\",\"workId\":\"w3\",\"beginTime\":\"" + after + " 14:00:00\","
                + "\"endTime\":\"" + after + " 14:30:00\",\"serialNumber\":7,\"regFee\":25,\"leftNumber\":1}]";
    }

    /** The hospital's doctors (its page's 专家介绍) as they list h1's doctors. */
    private static DoctorIntroduceActivity hospitalDoctors() throws InterruptedException {
        // Only orgId and fullName are set on the hospital passed as the "vo" extra.
        HotHospitalVo hospital = new HotHospitalVo();
        hospital.orgId = "h1";
        hospital.fullName = "市人民医院";
        DoctorIntroduceActivity doctors = Robolectric.buildActivity(DoctorIntroduceActivity.class,
                new Intent().putExtra("vo", hospital)).setup().get();
        RecyclerView rows = doctors.findViewById(R.id.recyclerview);
        // The list fills in after a request, so the helper waits until both doctors' rows exist.
        MyPlatform.waitUntil(() -> rows.getChildCount() == 2);
        return doctors;
    }

    /** The page of the doctor on row {@code row} of the hospital's doctors, its schedule loaded. */
    private static DoctorActivity1 doctorPage(DoctorIntroduceActivity doctors, int row) throws InterruptedException {
        RecyclerView rows = doctors.findViewById(R.id.recyclerview);
        // The rows are laid out first so getChildAt has row views to click.
        MyPlatform.layout(rows);
        rows.getChildAt(row).performClick();
        // Only peeks, which leaves the intent in place for getNextStartedActivity on the next
        // line.
        MyPlatform.waitUntil(() -> shadowOf(doctors).peekNextStartedActivity() != null);
        DoctorActivity1 doctor = Robolectric.buildActivity(DoctorActivity1.class, shadowOf(doctors).getNextStartedActivity()).setup().get();
        ViewGroup mornings = doctor.findViewById(R.id.aLay);
        // Eight children in the morning row mean the schedule has loaded. The tests read child 2
        // as tomorrow and child 3 as the day after.
        MyPlatform.waitUntil(() -> mornings.getChildCount() == 8);
        MyPlatform.layout(mornings);
        return doctor;
    }

    /** The numbers that tapping {@code cell} offers, as "time number" each, and the fee shown with them. */
    private static String numbers(TextView cell) throws InterruptedException {
        cell.performClick();
        MyPlatform.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dismissed dialog from an earlier call can still be the latest one, so only a
            // dialog that is showing and has numbers counts.
            ViewGroup slots = d == null || !d.isShowing() ? null : d.findViewById(R.id.linearLineWrapLayout);
            return slots != null && slots.getChildCount() > 0;
        });
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup slots = d.findViewById(R.id.linearLineWrapLayout);
        MyPlatform.layout(slots);
        // The result is the fee text followed by each number's time and serial, separated by
        // spaces. For 张医生's tomorrow morning this gives "￥15.0 08:00-08:30 3号 08:30-09:00 4号".
        StringBuilder sb = new StringBuilder(((TextView) d.findViewById(R.id.tv_examine_pay)).getText());
        for (int i = 0; i < slots.getChildCount(); i++) {
            sb.append(' ').append(text(slots.getChildAt(i), R.id.time)).append(' ').append(text(slots.getChildAt(i), R.id.num));
        }
        // Dismissing it lets the next call wait for a fresh dialog instead of reading this one
        // again.
        d.dismiss();
        return sb.toString();
    }

    @Test
    public void eachDoctorsPageShowsTheirOwnNameScheduleAndNumbers() throws Exception {
        server = MyPlatform.start(DOCTORS);
        signedIn();
        DoctorIntroduceActivity doctors = hospitalDoctors();

        DoctorActivity1 zhang = doctorPage(doctors, 0);
        assertEquals("张医生", MyPlatform.shown(zhang.findViewById(R.id.tv_name)));
        // what he is good at, a tag each
        assertEquals("高血压糖尿病", MyPlatform.shown(zhang.findViewById(R.id.fl_disease)));
        ViewGroup mornings = zhang.findViewById(R.id.aLay), afternoons = zhang.findViewById(R.id.pLay);
        // For 张医生, tomorrow morning offers "预约" and the afternoon of the day after is blank; 李医生's
        // page below shows the reverse.
        assertEquals("预约", ((TextView) mornings.getChildAt(2)).getText().toString());
        assertEquals("", ((TextView) afternoons.getChildAt(3)).getText().toString());
        assertEquals("￥15.0 08:00-08:30 3号 08:30-09:00 4号", numbers((TextView) mornings.getChildAt(2)));
        // The number's place (门诊楼2楼) is written into the part the page hides on a tap.
        assertFalse(MyPlatform.shown(zhang.getWindow().getDecorView()).contains("门诊楼2楼"));

        DoctorActivity1 li = doctorPage(doctors, 1);
        assertEquals("李医生", MyPlatform.shown(li.findViewById(R.id.tv_name)));
        mornings = li.findViewById(R.id.aLay);
        afternoons = li.findViewById(R.id.pLay);
        assertEquals("", ((TextView) mornings.getChildAt(2)).getText().toString());
        assertEquals("预约", ((TextView) afternoons.getChildAt(3)).getText().toString());
        assertEquals("￥25.0 14:00-14:30 7号", numbers((TextView) afternoons.getChildAt(3)));
    }

    /**
     * DOCTORS with 张医生 also in 市人民医院's 眼科 and in 区中心医院's 眼科, and the workplaces that the
     * platform lists for each doctor: 张医生's 眼科 at 市人民医院 carries an rmRegDeptId, his 内科 (the
     * hospital's doctors open that one) none; 李医生 has his 外科 only.
     */
    private static final String WORKPLACES = DOCTORS.replace("\"hcr.easyDoctoryService getDoctorDetail\":[",
            "\"hcr.easyDoctoryService getDoctorDetail\":["
                    + "{\"orgId\":\"h1\",\"fullName\":\"市人民医院\",\"doctorId\":\"doc1\",\"doctorName\":\"张医生\",\"regDeptId\":\"d3\",\"regDeptName\":\"眼科\"},"
                    + "{\"orgId\":\"h2\",\"fullName\":\"区中心医院\",\"doctorId\":\"doc1\",\"doctorName\":\"张医生\",\"regDeptId\":\"d9\",\"regDeptName\":\"眼科\"},")
            + ",\"hcn.registration getOtherRegPlanByDoctor\":["
            + "{\"orgId\":\"h1\",\"orgName\":\"市人民医院\",\"localDoctorId\":\"doc1\",\"regDeptId\":\"d1\",\"regDeptName\":\"内科\"},"
            + "{\"orgId\":\"h1\",\"orgName\":\"市人民医院\",\"localDoctorId\":\"doc1\",\"regDeptId\":\"d3\",\"rmRegDeptId\":\"r3\",\"regDeptName\":\"眼科\"},"
            + "{\"orgId\":\"h2\",\"orgName\":\"区中心医院\",\"localDoctorId\":\"doc1\",\"regDeptId\":\"d9\",\"regDeptName\":\"眼科\"},"
            + "{\"orgId\":\"h1\",\"orgName\":\"市人民医院\",\"localDoctorId\":\"doc2\",\"regDeptId\":\"d2\",\"rmRegDeptId\":\"r2\",\"regDeptName\":\"外科\"}]";

    /** The doctor's workplace {@code row} chosen from the page's list of them: the hospital and department the page then shows. */
    private static String workplace(DoctorActivity1 doctor, String row) throws InterruptedException {
        // The tap opens a dialog listing the doctor's workplaces; the wait lasts until its ll_more
        // list is there to tap in.
        doctor.findViewById(R.id.rl_workpalce).performClick();
        MyPlatform.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.ll_more) != null;
        });
        MyPlatform.tapWord(ShadowDialog.getLatestDialog().findViewById(R.id.ll_more), row);
        // The tap shows the department alone; the loaded page shows the hospital before it.
        TextView shown = doctor.findViewById(R.id.tv_hospital);
        // The three spaces between hospital and department mark the loaded form, as in "市人民医院
        // 眼科".
        MyPlatform.waitUntil(() -> shown.getText().toString().contains("   "));
        return shown.getText().toString();
    }

    @Test
    public void aWorkplaceIsChosenFromADepartmentWithoutRmRegDeptId() throws Exception {
        server = MyPlatform.start(WORKPLACES);
        signedIn();
        DoctorIntroduceActivity doctors = hospitalDoctors();
        // The page opens on 内科, which has no rmRegDeptId. Choosing 眼科 at the same hospital
        // switches the page to that department.
        assertEquals("市人民医院   眼科", workplace(doctorPage(doctors, 0), "市人民医院   眼科"));
        // 李医生's only workplace is the one shown: nothing to switch to.
        DoctorActivity1 li = doctorPage(doctors, 1);
        li.findViewById(R.id.rl_workpalce).performClick();
        // With a single workplace, the tap leaves tv_right INVISIBLE.
        MyPlatform.waitUntil(() -> li.findViewById(R.id.tv_right).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aWorkplaceAtAnotherHospitalShowsThatHospitalsPage() throws Exception {
        server = MyPlatform.start(WORKPLACES);
        signedIn();
        // Choosing 区中心医院's 眼科 shows that hospital on 张医生's page.
        assertEquals("区中心医院   眼科", workplace(doctorPage(hospitalDoctors(), 0), "区中心医院   眼科"));
    }

    @Test
    public void aConfirmedSlotIsBookedForTheChosenPatient() throws Exception {
        String day = LocalDate.now().plusDays(1).toString();
        // h1's 内科 has payType 2. Two rule texts share configurationId 0101-01 for different
        // hospitals, so the rules screen passes only if it shows h1's. The family list holds one
        // member, 王芳 (mpiId m1), to be chosen as patient.
        server = MyPlatform.start("\"hcr.registration getRegistrationPayType\":[{\"orgId\":\"h1\",\"regDeptId\":\"d1\",\"payType\":\"2\"}],"
                + DOCTORS + ","
                + "\"hcn.baseLevelConfigService getCopywriterByCode\":[{\"configurationId\":\"0101-01\",\"orgId\":\"h2\",\"content\":\"别院规则\"},"
                + "{\"configurationId\":\"0101-01\",\"orgId\":\"h1\",\"content\":\"就诊当日请提前30分钟到院\"}],"
                + "\"hcn.serviceOpen queryVerifynameProperty\":[],\"hcn.person supportCards\":\"\","
                + "\"hcn.person findFamilyMemberList\":[{\"personName\":\"王芳\",\"mpiId\":\"m1\",\"sex\":\"2\",\"dob\":\"1990-01-01\","
                + "\"certified\":\"1\",\"phoneNo\":\"13800000002\",\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"110101199001011234\"}}]");
        signedIn();
        // A hospital's doctors: the first one's page shows his schedule from today.
        DoctorActivity1 doctor = doctorPage(hospitalDoctors(), 0);
        ViewGroup mornings = doctor.findViewById(R.id.aLay);
        // Child 2, tomorrow, is the day of doc1's plan; child 1, today, has nothing to book.
        TextView tomorrow = (TextView) mornings.getChildAt(2);
        assertEquals("预约", tomorrow.getText().toString());
        assertEquals("", ((TextView) mornings.getChildAt(1)).getText().toString());

        // Tomorrow morning's numbers; the 08:00 one is chosen.
        tomorrow.performClick();
        // Two numbers match w1 and w2, doc1's entries for tomorrow.
        MyPlatform.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ViewGroup slots = d == null ? null : d.findViewById(R.id.linearLineWrapLayout);
            return slots != null && slots.getChildCount() == 2;
        });
        View slot = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.linearLineWrapLayout)).getChildAt(0);
        assertEquals("08:00-08:30", ((TextView) slot.findViewById(R.id.time)).getText().toString());
        // The slot tap starts AppointConfirmActivity right away, so the intent is read without
        // waiting.
        slot.performClick();
        Intent intent = shadowOf(doctor).getNextStartedActivity();
        assertEquals(AppointConfirmActivity.class.getName(), intent.getComponent().getClassName());
        AppointConfirmActivity confirm = Robolectric.buildActivity(AppointConfirmActivity.class, intent).setup().get();

        // The hospital's booking rules, from the confirm screen's title bar.
        MyPlatform.tapWord(confirm.getWindow().getDecorView(), "预约规则");
        AppointGuideActivity rules = Robolectric.buildActivity(AppointGuideActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
        MyPlatform.waitUntil(() -> "就诊当日请提前30分钟到院".equals(text(rules.getWindow().getDecorView(), R.id.tv_content)));

        confirm.findViewById(R.id.submit).performClick();
        // Submitting before a patient is chosen is refused with the "请选择就诊人" toast.
        assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());

        assertEquals("就诊人", MyPlatform.shown(confirm.findViewById(R.id.rl_familyLay)));
        confirm.findViewById(R.id.rl_familyLay).performClick();
        Intent choose = shadowOf(confirm).getNextStartedActivity();
        ChoosePatientPersonActivity chooser = Robolectric.buildActivity(ChoosePatientPersonActivity.class, choose).setup().get();
        RecyclerView list = chooser.findViewById(R.id.recyclerview);
        MyPlatform.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        MyPlatform.layout(list);
        // Picks the only family member. Idling the main looper then lets the choice reach the
        // confirm screen before submit is tapped again.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        confirm.findViewById(R.id.submit).performClick();
        // The success screen starts only after the booking reply, so the test waits for that
        // specific activity and peeks, keeping its intent.
        MyPlatform.waitUntil(() -> {
            Intent next = shadowOf(confirm).peekNextStartedActivity();
            return next != null && AppointSuccessActivity.class.getName().equals(next.getComponent().getClassName());
        });
        AppointSuccessActivity success = Robolectric.buildActivity(AppointSuccessActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
        String screen = MyPlatform.shown(success.getWindow().getDecorView());
        assertTrue(screen, screen.contains("张医生") && screen.contains("内科") && screen.contains("市人民医院"));
        assertTrue(screen, screen.contains("王芳") && screen.contains("08:00 - 08:30"));
        // The server's first "appointment" record holds the chosen patient m1, not the signed-in
        // m0, and the chosen number w1.
        JSONObject booked = server.records("appointment").getJSONObject(0);
        assertEquals("m1", booked.getString("mpiId"));
        assertEquals("w1", booked.getString("workId"));

        // The appointment records (from the "my" tab) list it with those values.
        AppointHistroyActivityV2 history = Robolectric.buildActivity(AppointHistroyActivityV2.class).setup().get();
        // The "01" tab lists every record.
        NewFragmentHistoryAppointV2 all = allTab(history);
        MyPlatform.waitUntil(() -> all.getAdapter().getItemCount() == 1);
        View row = row(all);
        assertEquals("张医生", text(row, R.id.tv_docname));
        assertEquals("内科", text(row, R.id.tv_deptname));
        assertEquals("市人民医院", text(row, R.id.tv_hospname));
        // The row joins the date and times, for example "2030-01-02 08:00 - 08:30"; the detail
        // below writes the times without spaces around the dash.
        assertEquals(day + " 08:00 - 08:30", text(row, R.id.tv_timeperiod));
        assertTrue(text(row, R.id.tv_regname), text(row, R.id.tv_regname).startsWith("王芳("));
        assertEquals("预约成功", text(row, R.id.tv_regpwd));

        // Its detail, opened from the row, cancels it; the records then show it cancelled.
        row.findViewById(R.id.content).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(NewAppointDetailActivity.class.getName(), open.getComponent().getClassName());
        NewAppointDetailActivity detail = Robolectric.buildActivity(NewAppointDetailActivity.class, open).setup().get();
        TextView state = detail.findViewById(R.id.tv_expalin);
        MyPlatform.waitUntil(() -> state.getText().length() > 0);
        assertEquals("预约成功", state.getText().toString());
        assertEquals("张医生", text(detail.getWindow().getDecorView(), R.id.tv_doctor_name));
        assertEquals(day + " 08:00-08:30", text(detail.getWindow().getDecorView(), R.id.tv_date));
        String shown = MyPlatform.shown(detail.getWindow().getDecorView());
        // A booked record offers cancelling but not paying, and shows number 3, w1's serial.
        assertTrue(shown, shown.contains("取消预约") && !shown.contains("去支付") && shown.contains("预约号 3"));
        // Tapping "取消预约" opens detail.dialog, whose positive button confirms the cancellation.
        MyPlatform.tapWord(detail.getWindow().getDecorView(), "取消预约");
        ((AlertDialog) detail.dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MyPlatform.waitUntil(() -> "取消预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row in the all tab changes to "已取消" and stays listed, so the count is still one.
        MyPlatform.waitUntil(() -> "已取消".equals(text(row(all), R.id.tv_regpwd)));
        assertEquals(1, all.getAdapter().getItemCount());
    }

    private static NewFragmentHistoryAppointV2 allTab(AppointHistroyActivityV2 history) {
        return tab(history, "01");
    }

    /** The records' tab of a query type (01 all, 02 to pay, ...). */
    private static NewFragmentHistoryAppointV2 tab(AppointHistroyActivityV2 history, String type) {
        // The tabs are child fragments of the activity's pages, so both levels are searched; the
        // first tab whose getType() equals type is returned.
        for (Fragment page : history.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : page.getChildFragmentManager().getFragments()) {
                if (tab instanceof NewFragmentHistoryAppointV2 && type.equals(((NewFragmentHistoryAppointV2) tab).getType())) {
                    return (NewFragmentHistoryAppointV2) tab;
                }
            }
        }
        // Fails the test and names the type that has no tab.
        throw new AssertionError("no tab " + type);
    }

    /** The first row as the phone's window shows it. */
    private static View row(NewFragmentHistoryAppointV2 tab) {
        // Reads row 0 of the RecyclerView inside the tab's refreshable view.
        return MyPlatform.row(tab.getRecyclerView().getRefreshableView(), 0);
    }

    private static String text(View parent, int id) {
        // The view with that id must be a TextView: a different view type throws
        // ClassCastException, and a missing view throws NullPointerException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void payingForAnAppointmentEndsUnpaid() throws Exception {
        // The server answers only with h1's payment setup, payType 2.
        server = MyPlatform.start("\"hcn.payTradeV2 getOrgPayInfo\":[{\"hospitalCode\":\"h1\",\"payType\":\"2\"}]");
        signedIn();
        JSONObject a = new JSONObject();
        a.put("owner", "13800000001");
        a.put("orgId", "h1");
        a.put("mpiId", "m1");
        a.put("organizationName", "市人民医院");
        a.put("doctorName", "张医生");
        a.put("deptRegName", "内科");
        a.put("regDeptName", "内科");
        a.put("regName", "王芳");
        a.put("startDt", "2030-01-02 08:00:00");
        a.put("endDt", "2030-01-02 08:30:00");
        a.put("regFee", "15");
        a.put("status", "7");
        a.put("payType", "1");
        a.put("hisOrderNumber", "H9");
        a.put("clinicFlag", "0");
        a.put("failFlag", "0");
        // Adds the record directly to the server's "appointment" store. Its status 7 puts it on
        // the to-pay tab, and hisOrderNumber H9 is checked on the payment order later.
        server.add("appointment", a, "id");

        AppointHistroyActivityV2 history = Robolectric.buildActivity(AppointHistroyActivityV2.class).setup().get();
        // Tapping tv_indicator5 brings up the "02" tab.
        history.findViewById(R.id.tv_indicator5).performClick();
        NewFragmentHistoryAppointV2 toPay = tab(history, "02");
        MyPlatform.waitUntil(() -> toPay.getAdapter().getItemCount() == 1);
        assertEquals("待支付", text(row(toPay), R.id.tv_regpwd));
        row(toPay).findViewById(R.id.content).performClick();
        NewAppointDetailActivity detail = Robolectric.buildActivity(NewAppointDetailActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        TextView state = detail.findViewById(R.id.tv_expalin);
        // The same record's detail shows "未支付".
        MyPlatform.waitUntil(() -> "未支付".equals(state.getText().toString()));
        // no number yet: its line (and barcode) take no room
        assertFalse(detail.findViewById(R.id.tv_regSeqNo).isShown());
        detail.findViewById(R.id.tv_pay).performClick();
        MyPlatform.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewAppointPayActivity.class.getName(), open.getComponent().getClassName());

        NewAppointPayActivity pay = Robolectric.buildActivity(NewAppointPayActivity.class, open).setup().get();
        assertTrue(text(pay.getWindow().getDecorView(), R.id.tv_money), text(pay.getWindow().getDecorView(), R.id.tv_money).contains("15"));
        // The Alipay option appears once the payment setup loads. Paying before choosing it is
        // refused with the "请先选择支付方式" toast.
        MyPlatform.waitUntil(() -> pay.findViewById(R.id.layAlipay).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
        // The permissions are granted only after that refusal, just before the real attempt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        pay.findViewById(R.id.rbAlipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // The attempt ends in a "支付失败" toast, and no next screen is started. The server's payment
        // order carries H9 as externalTradeNo with payStatus 0, and the appointment stays at
        // status 7.
        MyPlatform.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("H9", server.records("paymentOrder").getJSONObject(0).getString("externalTradeNo"));
        assertEquals("0", server.records("paymentOrder").getJSONObject(0).getString("payStatus"));
        assertEquals("7", server.records("appointment").getJSONObject(0).getString("status"));
    }

    @Test
    public void aRecordNoLongerToPayLeavesTheToPayTabOnRefresh() throws Exception {
        // With empty JSON, the server answers only from the record seeded below.
        server = MyPlatform.start("");
        signedIn();
        JSONObject a = new JSONObject();
        a.put("owner", "13800000001");
        a.put("organizationName", "市人民医院");
        a.put("deptRegName", "内科");
        a.put("startDt", "2030-01-02 08:00:00");
        a.put("endDt", "2030-01-02 08:30:00");
        a.put("status", "7");
        server.add("appointment", a, "id");
        AppointHistroyActivityV2 history = Robolectric.buildActivity(AppointHistroyActivityV2.class).setup().get();
        history.findViewById(R.id.tv_indicator5).performClick();
        NewFragmentHistoryAppointV2 toPay = tab(history, "02");
        // Waiting for tasksIdle as well as the count lets the first load finish fully, so it
        // cannot overwrite the refresh below.
        MyPlatform.waitUntil(() -> toPay.getAdapter().getItemCount() == 1 && MyPlatform.tasksIdle());
        shadowOf(Looper.getMainLooper()).idle();

        // Changes the stored record in place to status 5; after a refresh the to-pay tab must no
        // longer list it.
        server.records("appointment").getJSONObject(0).put("status", "5");
        // Calls the pull-to-refresh handler directly instead of swiping.
        toPay.onPullDownToRefresh(toPay.getRecyclerView());
        MyPlatform.waitUntil(() -> toPay.getAdapter().getItemCount() == 0);
    }

    @Test
    public void payingABillEndsUnpaid() throws Exception {
        server = MyPlatform.start("\"hcn.payTradeV2 getOrgPayInfo\":[{\"hospitalCode\":\"h1\",\"payType\":\"2\"}]");
        signedIn();
        // The bill is passed as the "AppiontSubmitResult" extra, alongside hospital h1 and patient
        // m1.
        AppiontSubmitResult bill = new AppiontSubmitResult();
        bill.payAmount = "15";
        bill.time = "900";
        bill.registrationId = 1001;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMPayActivity.class)
                .putExtra("hospitalId", "h1").putExtra("patientId", "m1").putExtra("AppiontSubmitResult", bill);
        PMPayActivity pay = Robolectric.buildActivity(PMPayActivity.class, intent).setup().get();
        // With h1's payType 2, rl_alipay becomes visible and rl_weixin stays GONE.
        MyPlatform.waitUntil(() -> pay.findViewById(R.id.rl_alipay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pay.findViewById(R.id.rl_weixin).getVisibility());
        pay.findViewById(R.id.rl_alipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // This screen reports "支付失败" in a dialog rather than a toast.
        MyPlatform.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && MyPlatform.shown(d.getWindow().getDecorView()).contains("支付失败");
        });
    }
}
