/*
 * Runs the repeat-prescription application screen and the two screens it opens, the doctor chooser
 * and the consent notice. It works against a PlatformServer seeded with DATA, after a real login
 * call. apply builds the screen the way the medicine sheet opens it: with a visit, a patient, two
 * chosen medicines and a given default doctor. chooseFirstDoctor then completes the chooser the
 * screen started. The tests check what reached the server through its records of the consult call,
 * and they read dialogs from the latest one Robolectric recorded.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.model.revisit.ClinicMedicineListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.DrugListVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ReVisitMedicineDefautlDocVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.RecordListBean;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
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
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The repeat-prescription application's checks, in their order: a description of the illness, at
 * least 10 characters of it, the consent read (the doctor's hospital's text); none of them sends anything. Without a default
 * doctor one must be chosen first; medicines the doctor's hospital lacks are named, and the
 * application either goes to another hospital's doctor or is sent as it is; a medicine taken off
 * is not sent, and the visit's medicines can be added back.
 */
@RunWith(RobolectricTestRunner.class)
public class ReVisitMedicineApplyActivityTest {
    /**
     * Seeded responses, keyed by service and method. There are two doctors: doc2 at org2, listed
     * first, and doc3 at org1. Visit dc1 has western medicines d1 and d2, plus two herbal
     * prescriptions, the second with no herbs. Each hospital has its own consent text. org1 holds
     * only d1 while org2 holds both, which is why d2 is the lacking medicine when the doctor is at
     * org1.
     */
    private static final String DATA = "{\"accounts\":[{\"loginName\":\"13800000001\",\"pwd\":\"123456\",\"userId\":\"u1\"}],"
            + "\"pcn.returnVisit queryReturnVisitDoctor\":[{\"doctorId\":\"doc2\",\"doctorName\":\"李医生\",\"orgId\":\"org2\",\"orgName\":\"市中心医院\","
            + "\"deptName\":\"心内科\",\"orgDoctorId\":\"od2\",\"returnVisitPrice\":10,\"returnVisitDiscountPrice\":10},"
            + "{\"doctorId\":\"doc3\",\"doctorName\":\"王医生\",\"orgId\":\"org1\",\"orgName\":\"市第一医院\",\"deptName\":\"内科\",\"orgDoctorId\":\"od3\"}],"
            + "\"pcn.clinicRecordService queryClinicMedicineList\":[{\"dcid\":\"dc1\",\"drugList\":[{\"orgDrugId\":\"d1\",\"orgDrugName\":\"硝苯地平缓释片\"},"
            + "{\"orgDrugId\":\"d2\",\"orgDrugName\":\"阿司匹林肠溶片\"}],\"chineseMedicineList\":[{\"prescriptionId\":\"zy1\","
            + "\"medicineList\":[{\"orgDrugName\":\"黄芪\",\"specification\":\"10g\"}]},{\"prescriptionId\":\"zy2\",\"medicineList\":[]}]}],"
            + "\"hcn.baseLevelConfigService getCopywriterByCode\":[{\"configurationId\":\"0122-01\",\"orgId\":\"org2\",\"content\":\"<p>中心医院</p>\"},"
            + "{\"configurationId\":\"0122-01\",\"orgId\":\"org1\",\"content\":\"<p>复诊配药知情同意书：第一医院</p>\"}],"
            + "\"pcn.returnVisit queryHospitalDrug\":[{\"orgId\":\"org1\",\"orgDrugIds\":[\"d1\"]},{\"orgId\":\"org2\",\"orgDrugIds\":[\"d1\",\"d2\"]}]}";
    /**
     * A new server for each test, so server.records starts empty every time.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start(DATA);
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginName", "13800000001");
        params.put("pwd", "123456");
        // Logs in with the seeded account and stores the returned user in LocalDataUtil before any
        // activity is built, so the screens run as that user.
        LocalDataUtil.getInstance().setLoginUserVo((LoginUserVo) HttpApi2.login(LoginUserVo.class, "login", params).data);
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    private static RecordListBean visit() {
        RecordListBean record = new RecordListBean();
        // dc1 is the visit whose medicines DATA lists under queryClinicMedicineList.
        record.setDcid("dc1");
        record.setOrgName("市第一医院");
        record.setDeptName("内科");
        record.setTitle("高血压");
        record.setOptDate("2026-04-01");
        return record;
    }

    private static PatientVo patient() {
        PatientVo patient = new PatientVo();
        patient.setPersonName("王芳");
        patient.setMpiId("m1");
        patient.setSex("2");
        patient.setDob("1980-05-01");
        return patient;
    }

    /** The default doctor sent with the visit: {@code name} of hospital {@code orgId}. */
    private static ReVisitMedicineDefautlDocVo docInfo(String name, String orgId) {
        ConsultHotDoctorVo doctor = new ConsultHotDoctorVo();
        doctor.setDoctorName(name);
        doctor.setOrgId(orgId);
        ReVisitMedicineDefautlDocVo docInfo = new ReVisitMedicineDefautlDocVo();
        // The default doctor travels as the only entry of doctorConfigExts. Its orgId decides
        // which hospital's drug stock and consent text apply.
        docInfo.setDoctorConfigExts(Collections.singletonList(doctor));
        return docInfo;
    }

    /** The application as the visit list's medicine sheet opens it, with both medicines chosen. */
    private static ReVisitMedicineApplyActivity apply(ReVisitMedicineDefautlDocVo docInfo) {
        ClinicMedicineListVo medicines = new ClinicMedicineListVo();
        // Each medicine goes in twice: as a DrugListVo in the visit's list, and as a ChoiceItem
        // whose index is the same orgDrugId, which marks it as chosen.
        ArrayList<DrugListVo> drugs = new ArrayList<>();
        ArrayList<ChoiceItem> chosen = new ArrayList<>();
        String[][] names = {{"d1", "硝苯地平缓释片"}, {"d2", "阿司匹林肠溶片"}};
        for (String[] n : names) {
            DrugListVo drug = new DrugListVo();
            drug.setOrgDrugId(n[0]);
            drug.setOrgDrugName(n[1]);
            drugs.add(drug);
            ChoiceItem item = new ChoiceItem();
            item.index = n[0];
            item.itemName = n[1];
            chosen.add(item);
        }
        medicines.setDrugList(drugs);
        medicines.setChineseMedicineList(new ArrayList<>());
        // The extras the screen reads are the default doctor, the visit, the patient, the chosen
        // medicines, the visit's medicine list, and route "3".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReVisitMedicineApplyActivity.class)
                .putExtra("docInfo", docInfo).putExtra("personRecard", visit()).putExtra("choosePatient", patient())
                .putExtra("handleDrug", chosen).putExtra("ClinicMedicineListVo", medicines).putExtra("route", "3");
        ReVisitMedicineApplyActivity activity = Robolectric.buildActivity(ReVisitMedicineApplyActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.msg)).setText("血压控制平稳，需继续服药");
        ((CheckBox) activity.findViewById(R.id.cb_13)).setChecked(true);
        // The description set above has twelve characters, past the minimum of ten, and the
        // consent box is ticked. A submit from this state therefore gets past the first three
        // checks.
        return activity;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Forces a layout so that the RecyclerView has created child views to read.
        MyPlatform.layout(list);
        return list;
    }

    private static String names(RecyclerView list, int id) {
        StringBuilder sb = new StringBuilder();
        // The list is laid out again on every pass of the loop condition. Each name is followed by
        // '|', so two rows read as name|name|.
        for (int i = 0; i < laidOut(list).getChildCount(); i++) {
            sb.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append('|');
        }
        return sb.toString();
    }

    /** The doctor list that {@code apply} opened; picks its first doctor. */
    private static void chooseFirstDoctor(ReVisitMedicineApplyActivity apply) throws InterruptedException {
        // getNextStartedActivity takes the intent off the queue, so afterwards the application
        // screen has nothing pending.
        Intent intent = shadowOf(apply).getNextStartedActivity();
        assertEquals(ReVisitChooseReVisitDocActivity.class.getName(), intent.getComponent().getClassName());
        ReVisitChooseReVisitDocActivity choose = Robolectric.buildActivity(ReVisitChooseReVisitDocActivity.class, intent).setup().get();
        RecyclerView doctors = choose.findViewById(R.id.recyclerview);
        waitUntil(() -> {
            // Doctors load asynchronously and rows appear only after a layout, so every poll lays
            // the list out again.
            MyPlatform.layout(doctors);
            return doctors.getChildCount() > 0 && doctors.getChildAt(0).findViewById(R.id.tv_doc_name) != null;
        });
        doctors.getChildAt(0).performClick();
        // Picking a doctor closes the chooser.
        assertTrue(choose.isFinishing());
    }

    @Test
    public void theApplicationsChecksShowTheirMessages() throws Exception {
        ReVisitMedicineDefautlDocVo docInfo = docInfo("张医生", "org1");
        RecordListBean record = new RecordListBean();
        record.setDcid("dc1");
        record.setOrgName("市第一医院");
        record.setDeptName("内科");
        record.setTitle("高血压");
        record.setOptDate("2026-04-01");
        PatientVo patient = new PatientVo();
        patient.setPersonName("王芳");
        patient.setSex("2");
        patient.setDob("1980-05-01");
        // Neither chosen medicines nor a medicine list is passed here, so only the screen's own
        // checks run.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReVisitMedicineApplyActivity.class)
                .putExtra("docInfo", docInfo).putExtra("personRecard", record).putExtra("choosePatient", patient);
        ReVisitMedicineApplyActivity activity = Robolectric.buildActivity(ReVisitMedicineApplyActivity.class, intent).setup().get();
        assertEquals("市第一医院  内科", ((TextView) activity.findViewById(R.id.tv_hos_depart)).getText().toString());
        TextView msg = activity.findViewById(R.id.msg);
        TextView submit = activity.findViewById(R.id.submit);

        // First check: an empty description.
        submit.performClick();
        assertEquals("请先描述病情", ShadowToast.getTextOfLatestToast());
        // Eight characters, under the minimum of ten.
        msg.setText("头晕三天仍未好转");
        submit.performClick();
        assertEquals("病情描述不得少于10个字", ShadowToast.getTextOfLatestToast());
        // Thirteen characters pass the length check, leaving only the unread consent.
        msg.setText("头晕三天仍未好转，血压偏高");
        submit.performClick();
        assertEquals("请先阅读知情同意书", ShadowToast.getTextOfLatestToast());
        // None of the three refused submits started another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((CheckBox) activity.findViewById(R.id.cb_13)).setChecked(true);
        // With the box ticked, tapping the consent link opens the notice for the default doctor's
        // hospital.
        activity.findViewById(R.id.tv_13).performClick();
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReVisitNoticeActivity.class.getName(), notice.getComponent().getClassName());
        ReVisitNoticeActivity consent = Robolectric.buildActivity(ReVisitNoticeActivity.class, notice).setup().get();
        waitUntil(() -> ((TextView) consent.findViewById(R.id.tv_content)).getText().length() > 0);
        // The notice shows org1's text, not org2's, with its HTML tags stripped; trim removes the
        // surrounding whitespace.
        assertEquals("复诊配药知情同意书：第一医院", ((TextView) consent.findViewById(R.id.tv_content)).getText().toString().trim());
    }

    @Test
    public void withoutADefaultDoctorOneIsChosenFirst() throws Exception {
        // With no doctorConfigExts and signFlag "0", the application has no doctor at all.
        ReVisitMedicineDefautlDocVo none = new ReVisitMedicineDefautlDocVo();
        none.setSignFlag("0");
        ReVisitMedicineApplyActivity activity = apply(none);
        activity.findViewById(R.id.submit).performClick();
        assertEquals("请先选择复诊医生", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tv_13).performClick();
        // The consent link asks for a doctor as well.
        assertEquals("请先选择复诊配药医生", ShadowToast.getTextOfLatestToast());
        // Neither refusal sent a consult record.
        assertTrue(server.records("consult").isEmpty());

        activity.findViewById(R.id.tv_visit_doc).performClick();
        // The chooser lists doc2 first, so the screen takes doc2 and its hospital, org2.
        chooseFirstDoctor(activity);
        assertEquals("李医生", ((TextView) activity.findViewById(R.id.tv_doc_name)).getText().toString());
        assertEquals("市中心医院", ((TextView) activity.findViewById(R.id.tv_hos_name)).getText().toString());
    }

    @Test
    public void fromTheVisitedHospitalOnlyItsDoctorsAreOffered() throws Exception {
        ReVisitMedicineDefautlDocVo docInfo = docInfo("张医生", "org1");
        docInfo.getDoctorConfigExts().get(0).setOrgName("市第一医院");
        // Route "2" opens the chooser directly, with the visit and a default doctor at org1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReVisitChooseReVisitDocActivity.class)
                .putExtra("docInfo", docInfo).putExtra("route", "2").putExtra("choosePatient", patient()).putExtra("personRecard", visit());
        ReVisitChooseReVisitDocActivity choose = Robolectric.buildActivity(ReVisitChooseReVisitDocActivity.class, intent).setup().get();
        assertEquals("市第一医院", ((TextView) choose.findViewById(R.id.tv_hospital)).getText().toString());
        RecyclerView doctors = choose.findViewById(R.id.recyclerview);
        // tasksIdle makes sure the doctor query has finished, not just that a first row exists.
        waitUntil(() -> MyPlatform.tasksIdle() && laidOut(doctors).getChildCount() > 0 && doctors.getChildAt(0).findViewById(R.id.tv_doc_name) != null);
        assertEquals("王医生", MyPlatform.shown(doctors.getChildAt(0).findViewById(R.id.tv_doc_name)));
        // Only doc3, the org1 doctor, is listed; a second child, if there is one, is not a doctor
        // row.
        assertTrue(doctors.getChildCount() == 1 || doctors.getChildAt(1).findViewById(R.id.tv_doc_name) == null);
    }

    @Test
    public void medicinesTheHospitalLacksAreNamedBeforeSending() throws Exception {
        ReVisitMedicineDefautlDocVo docInfo = docInfo("张医生", "org1");
        docInfo.setSignFlag("0");
        ReVisitMedicineApplyActivity activity = apply(docInfo);
        activity.findViewById(R.id.submit).performClick();
        // The submit checks the chosen medicines against org1's stock from queryHospitalDrug. org1
        // holds only d1, so the dialog names d2's medicine.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        Dialog lacking = ShadowDialog.getLatestDialog();
        assertEquals("复诊医院缺少您所需的阿司匹林肠溶片 , 是否需要更换医院?", ((TextView) lacking.findViewById(R.id.title)).getText().toString());
        assertEquals("更换医院", ((TextView) lacking.findViewById(R.id.cancel)).getText().toString());
        // The cancel button is the change-hospital choice. It opens the doctor chooser and passes
        // along the full medicine list.
        lacking.findViewById(R.id.cancel).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peek leaves the intent queued for chooseFirstDoctor, which then picks doc2 at org2.
        assertEquals(2, ((ClinicMedicineListVo) shadowOf(activity).peekNextStartedActivity().getSerializableExtra("mClinicMedicineListVo")).getDrugList().size());
        chooseFirstDoctor(activity);
        // Changing the doctor sends nothing by itself.
        assertTrue(server.records("consult").isEmpty());

        // org2 holds both d1 and d2, so this submit goes straight through. The pay screen opens,
        // and the consult record names the new doctor with both medicines.
        activity.findViewById(R.id.submit).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OnLineConsultPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("李医生", server.records("consult").getJSONObject(0).getString("doctorName"));
        assertEquals(2, server.records("consult").getJSONObject(0).getJSONArray("drugList").size());
    }

    @Test
    public void aMedicineTakenOffIsNotSentAndCanBeAddedBack() throws Exception {
        ReVisitMedicineDefautlDocVo docInfo = docInfo("李医生", "org2");
        // org2 holds both medicines, so no lacking-medicine dialog interrupts the submit.
        ReVisitMedicineApplyActivity activity = apply(docInfo);
        RecyclerView chosen = activity.findViewById(R.id.recyclerView);
        assertEquals("硝苯地平缓释片|阿司匹林肠溶片|", names(chosen, R.id.tv_name));
        ImageView delete = chosen.getChildAt(0).findViewById(R.id.imgDelete);
        assertTrue(delete.getDrawable() != null); // the mark shows its picture
        // Deleting the first row leaves only d2 on the screen.
        delete.performClick();
        assertEquals("阿司匹林肠溶片|", names(chosen, R.id.tv_name));
        activity.findViewById(R.id.submit).performClick();
        waitUntil(() -> !server.records("consult").isEmpty());
        // Only d2 reaches the server.
        JSONArray sent = server.records("consult").getJSONObject(0).getJSONArray("drugList");
        assertEquals(1, sent.size());
        assertEquals("d2", sent.getJSONObject(0).getString("orgDrugId"));

        // The add sheet offers both of the visit's western medicines again, including the one
        // still chosen.
        activity.findViewById(R.id.tv_add_medicine).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.xy_recyclerView) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView offered = sheet.findViewById(R.id.xy_recyclerView);
        assertEquals(2, laidOut(offered).getChildCount());
        offered.getChildAt(0).performClick();
        // Choosing the first row and confirming puts d1 back ahead of d2.
        sheet.findViewById(R.id.tv_confirm).performClick();
        RecyclerView shown = activity.findViewById(R.id.recyclerView);
        assertEquals("硝苯地平缓释片|阿司匹林肠溶片|", names(shown, R.id.tv_name));
    }

    @Test
    public void aHerbalPrescriptionWithoutHerbsShowsNoneOfAnotherOnesHerbs() throws Exception {
        ReVisitMedicineDefautlDocVo docInfo = docInfo("李医生", "org2");
        ReVisitMedicineApplyActivity activity = apply(docInfo);
        activity.findViewById(R.id.tv_add_medicine).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.zy_recyclerView) != null);
        // The herbal list has one row per prescription in dc1: zy1 with one herb and zy2 with
        // none.
        RecyclerView herbal = laidOut((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.zy_recyclerView));
        assertEquals(2, herbal.getChildCount());
        RecyclerView.ViewHolder row = herbal.getChildViewHolder(herbal.getChildAt(0));
        // Row 0 shows zy1's single herb.
        assertEquals(1, ((ViewGroup) row.itemView.findViewById(R.id.fl_medicine_des)).getChildCount());
        // the first row reused for the second prescription, as a scrolled list reuses it
        herbal.getAdapter().bindViewHolder(row, 1);
        // Rebinding to zy2 leaves the herb container empty, so a bind has to remove the views
        // added for the previous prescription.
        assertEquals(0, ((ViewGroup) row.itemView.findViewById(R.id.fl_medicine_des)).getChildCount());
    }
}
