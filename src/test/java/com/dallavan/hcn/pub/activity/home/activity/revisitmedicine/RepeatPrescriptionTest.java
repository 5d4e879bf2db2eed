/*
 * Drives the repeat-prescription screens end to end under Robolectric against a local server
 * started from DATA before each test and stopped after it. Each test clicks through real
 * activities: it waits for the next started activity with next(), builds it from the captured
 * intent, and repeats from there. Lists are polled through laidOut() until their rows exist.
 * Results are checked on screen, in toasts, and in the records the server keeps. Setup clears the
 * locally stored patient first, so a test only skips the patient chooser when it stores a patient
 * itself, as visitsOf() does.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitMedicineOrderTabActivity;
import com.dallavan.hcn.pub.activity.home.adpter.revisit.ReVisitMedicineHistoryAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ApplyResultVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Repeat prescriptions from the online hospital's entry: a patient is chosen (another one can be
 * chosen from the visit list), a past visit's medicines are picked, the application goes to the
 * default doctor and its payment ends on the payment stand-in's unpaid answer; an application shows
 * in the visit list and the consultation history, opens in its detail and is cancelled there. A
 * prescription page guides payment and makes a drug order, and an order is paid from the order list,
 * ending unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class RepeatPrescriptionTest {
    /**
     * Each key pairs a service with a method, as in the HttpApi2 calls below, or names a
     * dictionary path, and holds the answer rows. Family member m1 has one visit, dc1, with two
     * Western drugs. Member m2 has one visit, dc2, with two herbal prescriptions, the second
     * without herbs. Only m1 has a default doctor, whose hospital org1 stocks d1 and d2.
     * createDrugOrder answers with a total of 36.5, which the pay screens show as "¥ 36.50".
     */
    private static final String DATA = "{\"accounts\":[{\"loginName\":\"13800000001\",\"pwd\":\"123456\",\"id\":\"u1\",\"userId\":\"u1\",\"roleId\":\"patient\"}],"
            + "\"hcn.person findFamilyMemberList\":[{\"personName\":\"王芳\",\"mpiId\":\"m1\",\"sex\":\"2\",\"dob\":\"1980-05-01\",\"phoneNo\":\"13800000002\","
            + "\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"110101198005011234\"}},"
            + "{\"personName\":\"李强\",\"mpiId\":\"m2\",\"sex\":\"1\",\"dob\":\"1950-03-01\",\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"110101195003011234\"}}],"
            + "\"pcn.clinicRecordService queryClinicRecordList\":[{\"mpiId\":\"m1\",\"dcid\":\"dc1\",\"optDate\":\"2026-04-01\",\"orgName\":\"市第一医院\","
            + "\"deptName\":\"内科\",\"title\":\"高血压\",\"localOrgId\":\"lo1\"},{\"mpiId\":\"m2\",\"dcid\":\"dc2\",\"optDate\":\"2026-03-15\","
            + "\"orgName\":\"市中心医院\",\"deptName\":\"内分泌科\",\"title\":\"2型糖尿病\"}],"
            + "\"pcn.clinicRecordService queryClinicMedicineList\":[{\"dcid\":\"dc1\",\"drugList\":["
            + "{\"orgDrugId\":\"d1\",\"orgDrugName\":\"硝苯地平缓释片\",\"specification\":\"10mg*30片\"},"
            + "{\"orgDrugId\":\"d2\",\"orgDrugName\":\"阿司匹林肠溶片\",\"specification\":\"100mg*30片\"}],\"chineseMedicineList\":[]},{\"dcid\":\"dc2\",\"drugList\":[],"
            + "\"chineseMedicineList\":[{\"prescriptionId\":\"zy1\",\"medicineList\":[{\"orgDrugName\":\"黄芪\",\"specification\":\"10g\"}]},{\"prescriptionId\":\"zy2\"}]}],"
            + "\"pcn.returnVisit queryDefaultReturnVisitDoctor\":[{\"mpiId\":\"m1\",\"signFlag\":\"0\",\"doctorConfigExts\":[{\"doctorId\":\"doc1\","
            + "\"doctorName\":\"张医生\",\"orgId\":\"org1\",\"orgName\":\"市第一医院\",\"deptName\":\"内科\",\"orgDoctorId\":\"od1\",\"level\":\"232\","
            + "\"returnVisitPrice\":20,\"returnVisitDiscountPrice\":15}]}],"
            + "\"pcn.returnVisit queryHospitalDrug\":[{\"orgId\":\"org1\",\"orgDrugIds\":[\"d1\",\"d2\"]}],"
            + "\"hcn.payTradeV2 getOrgPayInfo\":[{\"hospitalCode\":\"org1\",\"payType\":\"2\"}],"
            + "\"pcn.drugOrderService createDrugOrder\":[{\"prescriptionId\":\"rx1\",\"totalFee\":36.5,"
            + "\"drugList\":[{\"orgDrugId\":\"d2\",\"orgDrugName\":\"阿司匹林肠溶片\",\"specification\":\"100mg*30片\"}]}],"
            + "\"hcn.baseLevelConfigService queryAllPropertyConfig\":[{\"propertyData\":\"1,2\"}],"
            + "\"hcn.baseLevelConfigService getCopywriterByCode\":[{\"configurationId\":\"0122-02\",\"orgId\":\"org1\",\"content\":\"<p>第一医院处方支付说明</p>\"}],"
            + "\"pcn-core/pcn.consultation.dictionary.consultCancelReason.dic\":{\"items\":[{\"text\":\"病情好转\"},{\"text\":\"不想问了\"}]}}";
    /**
     * A new server per test, so the records each test reads hold only what that test created.
     */
    private PlatformServer server;

    /**
     * Order matters here: stored patient data is cleared before anything else, and the server must
     * be up before login.
     */
    @Before
    public void setUp() throws Exception {
        // Without these two resets, a patient stored by an earlier test would send the entry
        // straight to the visit list and skip the chooser that the first test expects.
        LocalDataUtil.getInstance().clearPersonInfo();
        LocalDataUtil.getInstance().setLatestPatient(null);
        server = PlatformServer.start(DATA);
        LocalDataUtil.getInstance().setLoginUserVo((LoginUserVo) MyPlatform.login().data);
        LocalDataUtil.getInstance().setUserInfo(JSON.parseObject("{\"personName\":\"张三\",\"mpiId\":\"m0\",\"sex\":\"1\",\"dob\":\"1975-01-01\","
                + "\"phoneNo\":\"13800000001\",\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"330100197501010011\"}}", UserInfoVo.class));
        // Granted up front so no screen stops at a permission request during a flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() throws Exception {
        // Stops this test's server so the next test starts with empty records.
        MyPlatform.stop(server);
    }

    /** The activity that {@code from} started, built and shown. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // The start may come from a network callback, so this polls with peek, which leaves the
        // intent queued; getNextStartedActivity then consumes it, and the next call waits for a
        // new start.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails fast if the flow branched to some other screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() creates, starts and resumes the activity with the same intent, so it reads the
        // extras the caller put in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * RecyclerView.getChildCount counts only attached rows, which exist after layout, so each poll
     * lays the list out again before counting.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        MyPlatform.layout(list);
        return list;
    }

    /**
     * Throws if id is absent or not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Walks the full application for the first family member, from the chooser to a failed
     * payment.
     */
    @Test
    public void anApplicationForAChosenPatientEndsUnpaid() throws Exception {
        OnLineConsultMainActivity main = Robolectric.buildActivity(OnLineConsultMainActivity.class).setup().get();
        main.findViewById(R.id.ll_fzpy).performClick();
        ChoosePatientPersonActivity choose = next(main, ChoosePatientPersonActivity.class);
        RecyclerView patients = choose.findViewById(R.id.recyclerview);
        // DATA's family list has two members, so the chooser settles at two rows; row 0 is m1.
        waitUntil(() -> laidOut(patients).getChildCount() == 2);
        patients.getChildAt(0).performClick();

        ReVisitMedicineListActivity list = next(choose, ReVisitMedicineListActivity.class);
        assertEquals("王芳", ((TextView) list.findViewById(R.id.tv_patient_name)).getText().toString());
        RecyclerView visits = list.findViewById(R.id.recyclerview);
        // Only m1's visit is listed, so one row.
        waitUntil(() -> laidOut(visits).getChildCount() == 1);
        assertEquals("高血压", text(visits.getChildAt(0), R.id.tv_question));
        visits.getChildAt(0).findViewById(R.id.tv_result).performClick();
        // Checking for the drug list inside the dialog makes sure the latest dialog is the
        // medicines picker, not some other dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.xy_recyclerView) != null);
        Dialog medicines = ShadowDialog.getLatestDialog();
        RecyclerView drugs = laidOut((RecyclerView) medicines.findViewById(R.id.xy_recyclerView));
        assertEquals(2, drugs.getChildCount());
        // Picks the second of dc1's two drugs; the saved application must carry only that drug.
        drugs.getChildAt(1).performClick();
        medicines.findViewById(R.id.tv_confirm).performClick();

        // The apply screen is started by the list activity, not by the dialog.
        ReVisitMedicineApplyActivity apply = next(list, ReVisitMedicineApplyActivity.class);
        ((EditText) apply.findViewById(R.id.msg)).setText("血压控制平稳，需继续服药");
        ((CheckBox) apply.findViewById(R.id.cb_13)).setChecked(true);
        apply.findViewById(R.id.submit).performClick();

        // Submitting saves the application before opening pay, so the server's first consult
        // record is this test's application.
        OnLineConsultPayActivity pay = next(apply, OnLineConsultPayActivity.class);
        JSONObject applied = server.records("consult").getJSONObject(0);
        assertEquals("m1", applied.getString("consultMpiId"));
        assertEquals("张医生", applied.getString("doctorName"));
        assertEquals("阿司匹林肠溶片", applied.getJSONArray("drugList").getJSONObject(0).getString("orgDrugName"));
        // The Alipay row appears only after the hospital's pay info has loaded.
        waitUntil(() -> pay.findViewById(R.id.layAlipay).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.rbAlipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // Payment fails here; the record keeps status 10, and no result screen opens.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, server.records("consult").getJSONObject(0).getIntValue("consultStatus"));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    /** The visit list that the repeat-prescription entry opens for the patient chosen last, once it shows their one visit. */
    private static ReVisitMedicineListActivity visitsOf(String name, String mpiId, String sex, String dob) throws InterruptedException {
        // A stored latest patient makes the entry open the visit list directly, with no chooser in
        // between.
        PatientVo patient = new PatientVo();
        patient.setPersonName(name);
        patient.setMpiId(mpiId);
        patient.setSex(sex);
        patient.setDob(dob);
        LocalDataUtil.getInstance().setLatestPatient(patient);
        OnLineConsultMainActivity main = Robolectric.buildActivity(OnLineConsultMainActivity.class).setup().get();
        main.findViewById(R.id.ll_fzpy).performClick();
        ReVisitMedicineListActivity list = next(main, ReVisitMedicineListActivity.class);
        // Each member in DATA has one visit, so one row means the list has loaded.
        waitUntil(() -> laidOut(list.findViewById(R.id.recyclerview)).getChildCount() == 1);
        return list;
    }

    /** An application for patient m1's visit dc1, sent as the application screen sends it. */
    private static void applied() {
        // The question is sent percent-encoded, and the detail screen must show it decoded in
        // tv_content.
        JSONObject application = JSON.parseObject("{\"consultType\":\"returnVisit\",\"consultMpiId\":\"m1\",\"personName\":\"王芳\","
                + "\"orgDoctorId\":\"od1\",\"doctorName\":\"张医生\",\"price\":15,"
                + "\"question\":\"%E8%A1%80%E5%8E%8B%E5%B9%B3%E7%A8%B3\",\"confirmedDiagnosis\":\"高血压\",\"pastRecordId\":\"dc1\","
                + "\"pastConsultation\":\"2026-04-01/市第一医院/内科\",\"chineseMedicineList\":[],"
                + "\"drugList\":[{\"orgDrugId\":\"d2\",\"orgDrugName\":\"阿司匹林肠溶片\"}]}");
        // Saved through the same request path the app uses; statue must be 1 before any screen
        // reads it back.
        assertEquals(1, HttpApi2.parserData(ApplyResultVo.class, "*.jsonRequest", "pcn.returnVisit", "saveReturnVisit",
                Collections.singletonList(application)).statue);
    }

    /**
     * Covers a visit that already has an application: its row changes, and cancelling goes through
     * the detail.
     */
    @Test
    public void anApplicationShowsInTheListAndIsCancelledFromItsDetail() throws Exception {
        applied();
        ReVisitMedicineListActivity list = visitsOf("王芳", "m1", "2", "1980-05-01");
        RecyclerView visits = list.findViewById(R.id.recyclerview);
        // With an application saved, the row's action reads "查看记录", so tapping it opens the detail
        // instead of the medicines picker.
        assertEquals("复诊中", text(visits.getChildAt(0), R.id.tv_status));
        assertEquals("查看记录", text(visits.getChildAt(0), R.id.tv_result));
        visits.getChildAt(0).findViewById(R.id.tv_result).performClick();

        ReVisitMedicineConsultDetailActivity detail = next(list, ReVisitMedicineConsultDetailActivity.class);
        // The detail fills in after its request returns, so this waits for the doctor name first.
        waitUntil(() -> !((TextView) detail.findViewById(R.id.tv_doc_name)).getText().toString().isEmpty());
        assertEquals("张医生", ((TextView) detail.findViewById(R.id.tv_doc_name)).getText().toString());
        assertEquals("阿司匹林肠溶片", ((TextView) detail.findViewById(R.id.tv_medicine_list)).getText().toString());
        assertEquals("血压平稳", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // pastConsultation is split on "/": the first part goes to tv_visit_date, and the other
        // two, joined by "/", go to tv_hos_depart.
        assertEquals("2026-04-01", ((TextView) detail.findViewById(R.id.tv_visit_date)).getText().toString());
        assertEquals("市第一医院/内科", ((TextView) detail.findViewById(R.id.tv_hos_depart)).getText().toString());
        detail.findViewById(R.id.tv_cancel).performClick();

        ReVisitConsultCancelActivity cancel = next(detail, ReVisitConsultCancelActivity.class);
        RecyclerView reasons = cancel.findViewById(R.id.recyclerView);
        // The cancel-reason dictionary in DATA has two entries.
        waitUntil(() -> laidOut(reasons).getChildCount() == 2);
        // Submitting with no reason only shows a toast.
        cancel.findViewById(R.id.submit).performClick();
        assertEquals("请选择取消咨询原因", ShadowToast.getTextOfLatestToast());
        // Row 1 is the second reason, which must be saved as cancelReason along with status 12.
        reasons.getChildAt(1).performClick();
        cancel.findViewById(R.id.submit).performClick();
        waitUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject kept = server.records("consult").getJSONObject(0);
        assertEquals(12, kept.getIntValue("consultStatus"));
        assertEquals("不想问了", kept.getString("cancelReason"));
        // A successful cancel also finishes the detail it was opened from.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aPrescriptionOrderIsPaidFromTheOrderListAndEndsUnpaid() throws Exception {
        // Creates the order directly, so the order list has one unpaid order to show.
        JSONObject order = JSON.parseObject("{\"consultId\":\"c1\",\"mpiId\":\"m1\",\"orgId\":\"org1\",\"prescriptionIdList\":[\"rx1\"],\"takeWay\":2}");
        assertEquals(1, HttpApi2.parserData(MedicineOrderVo.class, "*.jsonRequest", "pcn.drugOrderService", "createDrugOrder",
                Collections.singletonList(order)).statue);
        OnLineConsultMainActivity main = Robolectric.buildActivity(OnLineConsultMainActivity.class).setup().get();
        main.findViewById(R.id.rl_my_yp_dj).performClick();
        ReVisitMedicineOrderTabActivity orders = next(main, ReVisitMedicineOrderTabActivity.class);
        RecyclerView all = orders.findViewById(R.id.recyclerview);
        // The row counts as loaded only once its pay button reads "去支付".
        waitUntil(() -> laidOut(all).getChildCount() > 0 && "去支付".equals(text(all.getChildAt(0), R.id.tv_pay)));
        all.getChildAt(0).findViewById(R.id.tv_pay).performClick();

        ReVisitMedicinePrescriptionPayActivity pay = next(orders, ReVisitMedicinePrescriptionPayActivity.class);
        // totalFee 36.5 is shown with two decimals as "¥ 36.50".
        assertEquals("¥ 36.50", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        waitUntil(() -> pay.findViewById(R.id.layAlipay).getVisibility() == View.VISIBLE);
        // Paying before a method is chosen only shows a toast.
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.rbAlipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed payment leaves a trade with payStatus "0". Its externalTradeNo is the order's
        // id, and its amt is "36.5", while the order stays at status "0".
        JSONObject trade = server.records("paymentOrder").getJSONObject(0);
        assertEquals("0", trade.getString("payStatus"));
        assertEquals(server.records("drugOrder").getJSONObject(0).getString("orderId"), trade.getString("externalTradeNo"));
        assertEquals("36.5", trade.getString("amt"));
        assertEquals("0", server.records("drugOrder").getJSONObject(0).getString("orderStatus"));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void anOrderWithMoreThanAnHourToPayShowsItsHours() throws Exception {
        JSONObject order = JSON.parseObject("{\"consultId\":\"c1\",\"mpiId\":\"m1\",\"orgId\":\"org1\",\"prescriptionIdList\":[\"rx1\"],\"takeWay\":2}");
        MedicineOrderVo created = (MedicineOrderVo) HttpApi2.parserData(MedicineOrderVo.class, "*.jsonRequest", "pcn.drugOrderService",
                "createDrugOrder", Collections.singletonList(order)).data;
        // 65 × 60 × 1000 = 3,900,000 ms, which is 01:05:00; after the first tick it reads
        // 01:04:59, hence the prefix waited for below.
        created.setPayRemainingSeconds(65 * 60 * 1000); // milliseconds, as the stand-in's 900000 for 15 minutes
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReVisitMedicinePrescriptionPayActivity.class).putExtra("mMedicineOrderVo", created);
        ReVisitMedicinePrescriptionPayActivity pay = Robolectric.buildActivity(ReVisitMedicinePrescriptionPayActivity.class, intent).setup().get();
        // The text polled here is what MyPlatform.shown returns for tvTimes; the prefix has two
        // spaces after "请在".
        waitUntil(() -> MyPlatform.shown(pay.findViewById(R.id.tvTimes)).startsWith("请在  01:04:5"));
        // The pay button stays visible while time remains.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.btn_pay).getVisibility());
    }

    @Test
    public void thePrescriptionPageGuidesPaymentAndBuysItsMedicinesForPickUp() throws Exception {
        // Consultation c1 with prescription status "1" and prescription rx1; the page shows "立即购药"
        // on its right action for it.
        ConsultDetailVo consult = new ConsultDetailVo();
        consult.setConsultId("c1");
        consult.setConsultMpiId("m1");
        consult.setOrgId("org1");
        consult.setPrescriptionStatus("1");
        consult.setPrescriptionIdList(new ArrayList<>(Collections.singletonList("rx1")));
        // The page loads the server's "recipe" path; the consultation rides along as the "item"
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebLookPrescriptionActivity.class)
                .putExtra("url", server.url() + "recipe").putExtra("title", "电子处方").putExtra("item", consult);
        WebLookPrescriptionActivity page = Robolectric.buildActivity(WebLookPrescriptionActivity.class, intent).setup().get();
        assertEquals("立即购药", text(page.findViewById(android.R.id.content), R.id.tv_right));
        page.findViewById(R.id.tv_Left).performClick();
        PayGuideActivity guide = next(page, PayGuideActivity.class);
        // The guide text comes from getCopywriterByCode; it is shown without its HTML tags and
        // compared trimmed.
        waitUntil(() -> ((TextView) guide.findViewById(R.id.tv_content)).getText().length() > 0);
        assertEquals("第一医院处方支付说明", ((TextView) guide.findViewById(R.id.tv_content)).getText().toString().trim());
        page.findViewById(R.id.tv_right).performClick();

        RevisitPrescriptionPayDtailActivity detail = next(page, RevisitPrescriptionPayDtailActivity.class);
        // Express delivery is the default, and it needs an address: submitting without one shows a
        // toast and creates no drug order.
        assertTrue(((RadioButton) detail.findViewById(R.id.rb_express)).isChecked());
        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(server.records("drugOrder").isEmpty());
        ((RadioButton) detail.findViewById(R.id.rb_self)).setChecked(true);
        // Choosing self pickup hides the address.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_address).getVisibility());
        detail.findViewById(R.id.btn_submit).performClick();

        // A submit that succeeds creates the order first, then opens pay with createDrugOrder's
        // total.
        ReVisitMedicinePrescriptionPayActivity pay = next(detail, ReVisitMedicinePrescriptionPayActivity.class);
        assertEquals("¥ 36.50", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        JSONObject order = server.records("drugOrder").getJSONObject(0);
        // Self pickup is sent as takeWay 2, together with the consultation id and the
        // prescription's drugs.
        assertEquals(2, order.getIntValue("takeWay"));
        assertEquals("c1", order.getString("consultId"));
        assertEquals("阿司匹林肠溶片", order.getJSONArray("drugList").getJSONObject(0).getString("orgDrugName"));
    }

    /** A screen that lists {@code consult} as the repeat-prescription history (ReVisitMedicineHistoryAdapter) shows it. */
    private static Activity historyOf(ConsultDetailVo consult) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        ReVisitMedicineHistoryAdapter adapter = new ReVisitMedicineHistoryAdapter(screen, R.layout.onlien_layout_consult_item);
        adapter.setDatas(Collections.singletonList(consult));
        list.setAdapter(adapter);
        screen.setContentView(list);
        // Called before returning so that row 0's words can be tapped by the tests.
        MyPlatform.row(list, 0);
        return screen;
    }

    /**
     * Status 22 with prescription status "1" and time left makes the row offer "查看处方并购买".
     */
    @Test
    public void aPrescriptionInTheHistoryOpensThatConsultationsPrescription() throws Exception {
        ConsultDetailVo consult = new ConsultDetailVo();
        consult.setConsultId("c1");
        consult.setConsultMpiId("m1");
        consult.setConsultStatus(22);
        consult.setPrescriptionStatus("1");
        consult.setPrescriptionRemainingSeconds(10 * 60 * 1000);
        Activity history = historyOf(consult);
        MyPlatform.tapWord(history.getWindow().getDecorView(), "查看处方并购买");
        Intent page = shadowOf(history).getNextStartedActivity();
        assertEquals(WebLookPrescriptionActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // The URL must carry consultId, then patientMpiId, then the stored access token, in that
        // order and followed by more parameters.
        assertTrue(url, url.contains("consultId=c1&patientMpiId=m1&token=" + LocalDataUtil.getInstance().getAccessToken() + "&"));
    }

    /**
     * Status 13 makes the row offer "再次咨询", which opens the doctor detail.
     */
    @Test
    public void consultingAgainFromTheHistoryOpensTheDoctor() throws Exception {
        ConsultDetailVo consult = new ConsultDetailVo();
        consult.setDoctorId("doc1");
        consult.setConsultStatus(13);
        Activity history = historyOf(consult);
        MyPlatform.tapWord(history.getWindow().getDecorView(), "再次咨询");
        Intent doctor = shadowOf(history).getNextStartedActivity();
        assertEquals(OnLineDocDetailActivity.class.getName(), doctor.getComponent().getClassName());
        // The doctor screen gets a ConsultHotDoctorVo built from the consultation's doctorId.
        assertEquals("doc1", ((ConsultHotDoctorVo) doctor.getSerializableExtra("item")).getDoctorId());
    }

    /**
     * Status 21 makes the row offer "取消预约"; the cancel screen must show that consultation's doctor
     * name.
     */
    @Test
    public void cancellingFromTheHistoryNamesThatConsultation() throws Exception {
        ConsultDetailVo consult = new ConsultDetailVo();
        consult.setDoctorName("张医生");
        consult.setConsultStatus(21);
        Activity history = historyOf(consult);
        MyPlatform.tapWord(history.getWindow().getDecorView(), "取消预约");
        ReVisitConsultCancelActivity cancel = next(history, ReVisitConsultCancelActivity.class);
        assertEquals("张医生", text(cancel.findViewById(android.R.id.content), R.id.tv_doc_name));
    }

    /**
     * An application saved but unpaid shows first in the consultation history, and its detail
     * leads to pay.
     */
    @Test
    public void anApplicationWaitingForPaymentShowsInTheHistory() throws Exception {
        applied();
        OnLineConsultMainActivity main = Robolectric.buildActivity(OnLineConsultMainActivity.class).setup().get();
        main.findViewById(R.id.rl_my_wz_his).performClick();
        OnLineHistoryTabActivity history = next(main, OnLineHistoryTabActivity.class);
        // The list may live in a tab page that is created later, so this checks for null before
        // laying it out.
        waitUntil(() -> {
            RecyclerView rows = history.findViewById(R.id.recyclerview);
            return rows != null && laidOut(rows).getChildCount() > 0;
        });
        RecyclerView rows = history.findViewById(R.id.recyclerview);
        rows.getChildAt(0).performClick();
        ReVisitMedicineConsultDetailActivity detail = next(history, ReVisitMedicineConsultDetailActivity.class);
        waitUntil(() -> "阿司匹林肠溶片".equals(((TextView) detail.findViewById(R.id.tv_medicine_list)).getText().toString()));
        // The unpaid detail offers "去支付" and shows the doctor's hospital name.
        assertEquals("去支付", MyPlatform.shown(detail.findViewById(R.id.tv_pay)));
        assertEquals("市第一医院", MyPlatform.shown(detail.findViewById(R.id.tv_hos_name)));
        MyPlatform.tapWord(detail.findViewById(R.id.tv_pay), "去支付");
        // the doctor's hospital's pay way
        OnLineConsultPayActivity pay = next(detail, OnLineConsultPayActivity.class);
        // The pay screen loads the hospital's pay info and shows the Alipay row, labelled "支付宝".
        waitUntil(() -> "支付宝".equals(MyPlatform.shown(pay.findViewById(R.id.layAlipay))));
    }

    /**
     * Changing patient from the visit list reuses that list instead of opening a new one.
     */
    @Test
    public void anotherPatientChosenFromTheListShowsTheirVisits() throws Exception {
        OnLineConsultMainActivity main = Robolectric.buildActivity(OnLineConsultMainActivity.class).setup().get();
        main.findViewById(R.id.ll_fzpy).performClick();
        ChoosePatientPersonActivity first = next(main, ChoosePatientPersonActivity.class);
        RecyclerView people = first.findViewById(R.id.recyclerview);
        waitUntil(() -> laidOut(people).getChildCount() == 2);
        people.getChildAt(0).performClick();
        ReVisitMedicineListActivity list = next(first, ReVisitMedicineListActivity.class);
        RecyclerView visits = list.findViewById(R.id.recyclerview);
        waitUntil(() -> laidOut(visits).getChildCount() == 1);

        // tv_choose_patient opens the chooser again, this time from the list.
        list.findViewById(R.id.tv_choose_patient).performClick();
        ChoosePatientPersonActivity other = next(list, ChoosePatientPersonActivity.class);
        RecyclerView again = other.findViewById(R.id.recyclerview);
        waitUntil(() -> laidOut(again).getChildCount() == 2);
        // Picking row 1, the second member, finishes this chooser without starting anything. The
        // list then shows that member and their visit, and stores them as the latest patient.
        again.getChildAt(1).performClick();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
        assertEquals("李强", ((TextView) list.findViewById(R.id.tv_patient_name)).getText().toString());
        waitUntil(() -> laidOut(visits).getChildCount() == 1 && "2型糖尿病".equals(text(visits.getChildAt(0), R.id.tv_question)));
        assertEquals("m2", LocalDataUtil.getInstance().getLatestPatient().getMpiId());
    }

    /**
     * Rebinding a herbal row must drop herb views left from the prescription bound before.
     */
    @Test
    public void aHerbalPrescriptionWithoutHerbsShowsNoneOfAnotherOnesHerbs() throws Exception {
        // m2's one visit, dc2, has two herbal prescriptions: the first with one herb, the second
        // with none.
        RecyclerView visits = visitsOf("李强", "m2", "1", "1950-03-01").findViewById(R.id.recyclerview);
        visits.getChildAt(0).findViewById(R.id.tv_result).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.zy_recyclerView) != null);
        RecyclerView herbal = laidOut((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.zy_recyclerView));
        assertEquals(2, herbal.getChildCount());
        RecyclerView.ViewHolder row = herbal.getChildViewHolder(herbal.getChildAt(0));
        // The first prescription's row holds one herb view before it is reused.
        assertEquals(1, ((ViewGroup) row.itemView.findViewById(R.id.fl_medicine_des)).getChildCount());
        // the first row reused for the second prescription, as a scrolled list reuses it
        herbal.getAdapter().bindViewHolder(row, 1);
        // Bound to the herb-less prescription, the reused row must hold no herb views at all.
        assertEquals(0, ((ViewGroup) row.itemView.findViewById(R.id.fl_medicine_des)).getChildCount());
    }
}
