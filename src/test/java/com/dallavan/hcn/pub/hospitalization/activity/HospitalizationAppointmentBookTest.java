/*
 * Books hospital admissions from end to end against a PlatformServer built from the JSON object
 * held in data. That object holds one hospital, an electronic admission certificate for ID_NO, two
 * ward types and a street-level region under district 150702. setUp stores a patient with that ID
 * number as the latest patient, so the certificate matches the one the admission screen looks up.
 * Each booking runs openAdmission, then fillIn for the patient details (which calls pickAddress
 * for each address), then the ward form; paperCard restarts the server without the certificate,
 * and takePicture supplies the paper certificate's photo. Results are checked on screen, in toasts
 * and in server.records.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.InHosServiceMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.healthcard.AuthenticationOnlineActivityTest;
import com.dallavan.hcn.pub.activity.my.address.MyAddressChooseActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoMarriageConditionActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoWorkActivity;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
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


/**
 * Booking an admission from the module tab (住院服务 → 住院预约, the hospital picked): the patient's electronic admission certificate shows on the admission
 * screen and leads on to the patient's details, whose current and household addresses take a
 * street; the ward type chosen is booked, and the admission screen then shows it as booked with the
 * certificate's type. Submitting without a ward type is refused with the code's message; without an
 * electronic certificate a paper one is offered, and one filled in with its picture is booked; its picture deleted leaves
 * the picture box empty.
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalizationAppointmentBookTest {
    private static final String ID_NO = "110101199001011234";
    /**
     * One hospital, h1; the pickers below match it by part of its name.
     */
    private static final JSONArray HOSPITALS = new JSONArray().fluentAdd(new JSONObject().fluentPut("orgId", "h1").fluentPut("fullName", "市人民医院"));
    private PlatformServer server;
    /**
     * Kept so paperCard can drop the certificate entry and restart the server from the rest.
     */
    private JSONObject data;

    @Before
    public void setUp() throws Exception {
        data = new JSONObject().fluentPut("hcn.serviceOpen queryOrgByServiceCode", HOSPITALS);
        data.put("hcn.hospitalAppointmentService getElectronicProof", new JSONArray().fluentAdd(new JSONObject()
                .fluentPut("certificateNo", ID_NO).fluentPut("hospitalCode", "h1").fluentPut("hospitalProveCode", "ZY01")
                .fluentPut("deptCode", "d1").fluentPut("deptName", "心内科").fluentPut("doctorName", "李医生")
                .fluentPut("proveDate", "2026-12-16 10:00:00")));
        data.put("hcn.hospitalAppointmentService queryWardTypeStr", new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("orgId", "h1").fluentPut("code", "01").fluentPut("name", "单人间"))
                .fluentAdd(new JSONObject().fluentPut("orgId", "h1").fluentPut("code", "02").fluentPut("name", "普通间")));
        // Region dictionary answer: a street whose parent is district 150702, which gives the
        // address picker its fourth level.
        data.put("pcn-core/hcn.base.dictionary.region.dic", new JSONArray().fluentAdd(new JSONObject()
                .fluentPut("key", "15070201").fluentPut("text", "正阳街道").fluentPut("parent", "150702")));
        server = PlatformServer.start(data.toJSONString());
        CertificateVo certificate = new CertificateVo();
        certificate.certificateType = "01";
        certificate.certificateTypeText = "居民身份证";
        certificate.certificateNo = ID_NO;
        PatientVo patient = new PatientVo();
        patient.setPersonName("王芳");
        patient.setMpiId("m1");
        patient.setCertificate(certificate);
        patient.setSex("2");
        patient.setDob("1990-01-01");
        // The latest patient is who the admission is booked for, and the certificate type text is
        // what the screens show before the number.
        LocalDataUtil.getInstance().setLatestPatient(patient);
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // An absent view reads as "", so polling conditions can run before the screen is built
        // without failing.
        return view == null ? "" : view.getText().toString();
    }

    /** 服务 → 住院服务 → 住院预约; where no hospital was visited before, it opens the hospital picker, and 市人民医院 is picked. */
    private static HospitalizationAppointmentMainActivity openAdmission(boolean pick) throws Exception {
        InHosServiceMainActivity services = MyPlatform.module("", "住院服务", InHosServiceMainActivity.class);
        ((ViewGroup) services.findViewById(R.id.layTopOne)).getChildAt(0).performClick();
        HospitalizationAppointmentMainActivity main = MyPlatform.next(services, HospitalizationAppointmentMainActivity.class);
        // "人民" is part of the one hospital's full name.
        if (pick) MyPlatform.pickHospital(main, "人民");
        return main;
    }

    @Test
    public void theChosenWardIsBookedAndShownOnTheAdmissionScreen() throws Exception {
        HospitalizationAppointmentMainActivity main = openAdmission(true);
        // The certificate number is shown as NO. followed by the hospitalProveCode ZY01.
        waitUntil(() -> text(main, R.id.hospitalization_appointment_certificate_num).equals("NO.ZY01"));
        main.findViewById(R.id.hospitalization_appointment_next_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The tap may start other screens first, so intents are skipped until the confirm
        // screen's.
        while (next != null && !HospitalizationAppointmentConfirmInfoActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(HospitalizationAppointmentConfirmInfoActivity.class.getName(), next.getComponent().getClassName());
        HospitalizationAppointmentSubmitActivity form = fillIn(next);
        assertEquals(View.GONE, form.findViewById(R.id.vip_room).getVisibility());

        form.findViewById(R.id.submit_btn).performClick();
        // With no ward type, submitting is refused by a toast, and nothing reaches the server, as
        // the record index 0 below shows.
        assertEquals("房间类型必须选择", ShadowToast.getTextOfLatestToast());

        // normal_room is the 普通间 ward, code 02, which the server records as wardType.
        form.findViewById(R.id.normal_room).performClick();
        form.findViewById(R.id.submit_btn).performClick();
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("02", server.records("admission").getJSONObject(0).getString("wardType"));

        // false: the hospital picked above is reused, so the picker is not opened.
        HospitalizationAppointmentMainActivity again = openAdmission(false);
        // The booked ward code 02 shows as its name 普通间 once the booking has loaded.
        waitUntil(() -> text(again, R.id.room_type).equals("普通间"));
        assertEquals("已预约", text(again, R.id.appointment_status));
        assertEquals("心内科", text(again, R.id.dept_name));
        assertEquals("市人民医院", text(again, R.id.hospital_name));
        // Type text and number are joined with a dash: 居民身份证-110101199001011234.
        assertEquals("居民身份证-" + ID_NO, text(again, R.id.certificate_info));
    }

    /**
     * 确认住院人信息 (opened by {@code toConfirm}) filled in as the patient does: the addresses down to the
     * street, marriage, job, work place and contact phone; then 下一步 opens the ward form.
     */
    private static HospitalizationAppointmentSubmitActivity fillIn(Intent toConfirm) throws Exception {
        HospitalizationAppointmentConfirmInfoActivity confirm = Robolectric.buildActivity(HospitalizationAppointmentConfirmInfoActivity.class, toConfirm).setup().get();
        assertEquals("居民身份证-" + ID_NO, text(confirm, R.id.tv_certificate));
        // Current address: regions down to the street, then a house detail.
        pickAddress(confirm, MyPlatform.field(confirm, "请选择现居住地址"), 4, "幸福路1号");
        // Province, city, district, street and detail are joined with no separator; the street is
        // the one from the region dictionary.
        assertEquals("内蒙古自治区呼伦贝尔市海拉尔区正阳街道幸福路1号", text(confirm, R.id.tv_address));
        // The native place goes down to city level and the birthplace to district level, neither
        // with a detail.
        pickAddress(confirm, MyPlatform.field(confirm, "请选择籍贯地址"), 2, null);
        pickAddress(confirm, MyPlatform.field(confirm, "请选择出生地址"), 3, null);
        pickAddress(confirm, MyPlatform.field(confirm, "请选择户口地址"), 4, "胜利街2号");
        assertEquals("内蒙古自治区呼伦贝尔市海拉尔区正阳街道胜利街2号", text(confirm, R.id.tv_household));
        MyPlatform.field(confirm, "请选择婚姻状况").performClick();
        // The first option on each list is picked.
        MyPlatform.tap((ListView) MyPlatform.next(confirm, MyInfoMarriageConditionActivity.class).findViewById(R.id.listView), 0);
        MyPlatform.field(confirm, "请选择职业").performClick();
        MyPlatform.tap((ListView) MyPlatform.next(confirm, MyInfoWorkActivity.class).findViewById(R.id.listView), 0);
        // Delivers the chosen options' results to the confirm screen before the text fields are
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        MyPlatform.field(confirm, "请输入工作单位").setText("市第一中学");
        assertFalse(MyPlatform.field(confirm, "请输入联系人").getText().toString().isEmpty()); // the patient, filled in
        MyPlatform.field(confirm, "请输入联系电话").setText("13800000003");
        confirm.findViewById(R.id.hospitalization_appointment_confirm_info_next_btn).performClick();
        HospitalizationAppointmentSubmitActivity form = MyPlatform.next(confirm, HospitalizationAppointmentSubmitActivity.class);
        // The ward form's room choices appear only once the ward types have loaded.
        waitUntil(() -> form.findViewById(R.id.normal_room).getVisibility() == View.VISIBLE);
        return form;
    }

    /** Picks an address on the select-address screen: levels of region (4: down to the street), then the detail. */
    private static void pickAddress(HospitalizationAppointmentConfirmInfoActivity confirm, View field, int levels, String detail) throws Exception {
        // The field opens the select-address screen for a result.
        field.performClick();
        Intent toSelect = shadowOf(confirm).getNextStartedActivityForResult().intent;
        HospitalizationAppointmentSelectAddressActivity select = Robolectric.buildActivity(HospitalizationAppointmentSelectAddressActivity.class, toSelect).setup().get();
        // Before a region is chosen, the container shows its prompt.
        assertEquals("选择省市区", MyPlatform.shown(select.findViewById(R.id.select_address_container)));
        select.findViewById(R.id.select_address_container).performClick();
        ListView regions = MyPlatform.next(select, MyAddressChooseActivity.class).findViewById(R.id.listView);
        // Each tap on row 0 goes down one level: province, city, district. With levels 2, two taps
        // stop at the city; levels 3 and 4 both take three.
        for (int level = 0; level < Math.min(levels, 3); level++) MyPlatform.tap(regions, 0);
        if (levels == 4) {
            // Street rows come from the region dictionary call, so the list is polled until its
            // first item has a street.
            waitUntil(() -> ((BaseRegionVo) regions.getAdapter().getItem(0)).street != null);
            MyPlatform.tap(regions, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only addresses given a detail get one; the others leave the field empty.
        if (detail != null) MyPlatform.field(select, "请填写具体地址").setText(detail);
        select.findViewById(R.id.select_address_save_btn).performClick();
        // The saved address is handed back as an OK result, as the system would deliver it.
        shadowOf(confirm).receiveResult(toSelect, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    /** Without an electronic certificate for the patient: the paper one that the admission screen offers. */
    private HospitalizationAppointmentPaperCardActivity paperCard() throws Exception {
        // Restarted without the electronic certificate entry, so the admission screen finds none
        // for the patient.
        server.stop();
        data.remove("hcn.hospitalAppointmentService getElectronicProof");
        server = PlatformServer.start(data.toJSONString());
        HospitalizationAppointmentMainActivity main = openAdmission(true);
        // With no certificate, the next button's text offers the paper certificate.
        waitUntil(() -> text(main, R.id.hospitalization_appointment_next_btn).equals("使用纸质住院证"));
        main.findViewById(R.id.hospitalization_appointment_next_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Skips other started screens until the paper certificate's.
        while (next != null && !HospitalizationAppointmentPaperCardActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(HospitalizationAppointmentPaperCardActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HospitalizationAppointmentPaperCardActivity.class, next).setup().get();
    }

    /** The paper certificate's picture, taken with the camera. */
    private static void takePicture(HospitalizationAppointmentPaperCardActivity paper) throws Exception {
        // Registers AuthenticationOnlineActivityTest's MediaStoreScan under the MediaStore
        // authority before the camera flow runs.
        Robolectric.buildContentProvider(AuthenticationOnlineActivityTest.MediaStoreScan.class).create(MediaStore.AUTHORITY);
        // The camera permission is granted up front so the flow goes on to the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        paper.findViewById(R.id.img1).performClick();
        // The first choice of the picture dialog, after which a camera intent is started for a
        // result.
        MyPlatform.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        Intent camera = shadowOf(paper).getNextStartedActivityForResult().intent;
        MyPlatform.takePicture(camera);
        // The camera's OK result carries no data intent.
        shadowOf(paper).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void aDeletedPictureLeavesThePictureBoxEmpty() throws Exception {
        HospitalizationAppointmentPaperCardActivity paper = paperCard();
        takePicture(paper);
        ImageView picture = paper.findViewById(R.id.img1);
        // The picture is set asynchronously after the camera result.
        waitUntil(() -> picture.getDrawable() != null);
        paper.findViewById(R.id.img1_x).performClick();
        // Deleting clears the image and hides the delete mark.
        assertNull(picture.getDrawable());
        assertEquals(View.GONE, paper.findViewById(R.id.img1_x).getVisibility());
    }

    @Test
    public void withoutAnElectronicCertificateThePaperOneIsOffered() throws Exception {
        HospitalizationAppointmentPaperCardActivity paper = paperCard();
        // The paper certificate's details: number, diagnosis and issuing doctor.
        MyPlatform.field(paper, "请输入住院证号").setText("ZY02");
        MyPlatform.field(paper, "请输入门诊诊断").setText("肺炎");
        MyPlatform.field(paper, "请输入开证医生").setText("王医生");
        MyPlatform.field(paper, "请选择住院科室").performClick();
        Intent toDepts = shadowOf(paper).getNextStartedActivityForResult().intent;
        HospitalizationAppointmentSelectDeptActivity depts = Robolectric.buildActivity(HospitalizationAppointmentSelectDeptActivity.class, toDepts).setup().get();
        // The department list's first entry is 全科, which is then picked.
        assertEquals("全科", MyPlatform.shown(depts.findViewById(R.id.dept_name)));
        depts.findViewById(R.id.dept_name).performClick();
        // The department screen's result is handed back as OK.
        shadowOf(paper).receiveResult(toDepts, Activity.RESULT_OK, shadowOf(depts).getResultIntent());
        assertEquals("全科", text(paper, R.id.hospitalization_appointment_dept));
        MyPlatform.field(paper, "请选择开证日期").performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the date dialog's OK button posted.
        shadowOf(Looper.getMainLooper()).idle();
        takePicture(paper);
        // Clears the leftover camera intent, so the next started activity is the confirm screen.
        shadowOf(paper).clearNextStartedActivities();
        paper.findViewById(R.id.hospitalization_appointment_next_btn).performClick();

        // The paper path goes through the same details screen and ward form as the electronic one.
        HospitalizationAppointmentSubmitActivity form = fillIn(shadowOf(paper).getNextStartedActivity());
        form.findViewById(R.id.normal_room).performClick();
        form.findViewById(R.id.submit_btn).performClick();
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject booked = server.records("admission").getJSONObject(0);
        // The booking carries the fileId of the uploaded picture.
        assertEquals(server.records("upload").getJSONObject(0).getString("fileId"), booked.getString("fileId"));
        // appointmentType 01 is expected for a booking made with a paper certificate.
        assertEquals("01", booked.getString("appointmentType"));
        // After submission, the form starts the admission screen again.
        HospitalizationAppointmentMainActivity again = MyPlatform.next(form, HospitalizationAppointmentMainActivity.class);
        waitUntil(() -> text(again, R.id.room_type).equals("普通间"));
        assertEquals("已预约", text(again, R.id.appointment_status));
        // The department picked on the paper form.
        assertEquals("全科", text(again, R.id.dept_name));
    }
}
