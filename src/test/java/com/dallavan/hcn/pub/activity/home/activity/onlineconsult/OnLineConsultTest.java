/*
 * Walks the online consultation flows under Robolectric against a PlatformServer seeded in setUp.
 * The canned answers cover the service list, departments and four doctors, the consultation
 * hospitals, search results, one doctor's detail, a family member, payment info, cancel reasons,
 * an evaluation form and two schedule slots. Helpers reach screens as a user would: main() through
 * the hospital page's single service tile, doctors() through 在线咨询, history() through 我的问诊.
 * opened() checks that each captured Intent names the expected class before building it. applied()
 * saves a consultation directly through HttpApi2 so the history tests start with one record, and
 * the assertions read server.records to see what each screen sent.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalMainActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.CustomRatingBar;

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

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Online consultation from the hospital's "网络医院服务" tile: finding a doctor (a department's
 * doctors, a search by name, a doctor's detail) and applying to one for a text consultation with
 * typed symptoms and a chosen picture, paid on the payment stand-in, which leaves it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class OnLineConsultTest {
    private PlatformServer server;

    /**
     * One doctor as JSON. deptId fills both standardDeptId and deptId, and video goes in as a bare
     * number. Arguments are inserted unescaped, so they must contain no quote characters.
     */
    private static String doctor(String id, String name, String deptId, String dept, String orgId, String level, int video) {
        return "{\"doctorId\":\"" + id + "\",\"doctorName\":\"" + name + "\",\"standardDeptId\":\"" + deptId + "\",\"deptName\":\"" + dept
                + "\",\"deptId\":\"" + deptId + "\",\"orgId\":\"" + orgId + "\",\"level\":\"" + level + "\",\"videoConsultFlag\":" + video + "}";
    }

    /**
     * One doctor search hit, always at hospital org1 with the same title.
     */
    private static String found(String id, String name, String dept) {
        return "{\"doctorId\":\"" + id + "\",\"doctorName\":\"" + name + "\",\"hospitalId\":\"org1\",\"hospitalName\":\"市第一医院\","
                + "\"departmentName\":\"" + dept + "\",\"titleText\":\"主任医师\"}";
    }

    @Before
    public void setUp() throws Exception {
        // Doctors d1 and d3 are in department 01 at org1. d2 is in 02 at org2, and d4 is in 02 at
        // org1 with videoConsultFlag 0. d3 alone has level 233. d1's detail has orgDoctorId 501,
        // 12 consultations, and an image price of 30 discounted to 20. The two schedule slots for
        // 501 are listed later slot first.
        server = MyPlatform.start("\"hcn.serviceOpen getOrgServiceList\":[{\"orgId\":\"org1\",\"serviceCode\":\"0121\",\"serviceName\":\"网络医院\"}],"
                + "\"pcn.consult queryDeptAndDoctor\":{\"deptList\":[{\"consultDeptName\":\"内科\",\"standardDeptId\":\"01\"},"
                + "{\"consultDeptName\":\"儿科\",\"standardDeptId\":\"02\"}],\"doctors\":["
                + doctor("d1", "李明", "01", "内科", "org1", "231", 1) + "," + doctor("d2", "王强", "02", "儿科", "org2", "231", 1) + ","
                + doctor("d3", "李华", "01", "内科", "org1", "233", 1) + "," + doctor("d4", "赵敏", "02", "儿科", "org1", "231", 0) + "]},"
                + "\"pcn.consult queryConsultOrg\":[{\"orgId\":\"org1\",\"fullName\":\"市第一医院\"},{\"orgId\":\"org2\",\"fullName\":\"市儿童医院\"}],"
                + "\"hcn.hospitalResourceManager searchTypeResource\":[{\"type\":\"01\",\"name\":\"医生\",\"data\":["
                + found("d1", "李明", "内科") + "," + found("d2", "王强", "儿科") + "]},"
                + "{\"type\":\"02\",\"name\":\"科室\",\"data\":[{\"departmentName\":\"内科\",\"standardDeptId\":\"01\"},"
                + "{\"departmentName\":\"儿科\",\"standardDeptId\":\"02\"}]}],"
                + "\"pcn.consult getConsultDoctorDetail\":[{\"doctorId\":\"d1\",\"doctorName\":\"李明\",\"levelText\":\"主任医师\",\"orgDoctorId\":501,"
                + "\"orgId\":\"org1\",\"orgName\":\"市第一医院\",\"deptId\":\"01\",\"deptName\":\"内科\",\"consultQuantity\":12,"
                + "\"imageConsultFlag\":1,\"imageConsultPrice\":30,\"imageConsultDiscountPrice\":20}],"
                + "\"hcn.person supportCards\":\"\",\"hcn.person findFamilyMemberList\":[{\"personName\":\"王芳\",\"mpiId\":\"m1\","
                + "\"sex\":\"2\",\"dob\":\"1980-05-01\",\"certified\":\"1\",\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"110101198005011234\"}}],"
                + "\"hcn.payTradeV2 getOrgPayInfo\":[{\"hospitalCode\":\"org1\",\"payType\":\"2\"}],"
                + "\"pcn-core/pcn.consultation.dictionary.consultCancelReason.dic\":{\"items\":[{\"key\":\"1\",\"text\":\"不想咨询了\"},"
                + "{\"key\":\"2\",\"text\":\"医生回复太慢\"}]},"
                + "\"pcn.baseEvaluationDefineService queryEvaluationDefineAndItemsByBussinessType\":{\"id\":\"7\",\"itemList\":"
                + "[{\"itemId\":1,\"itemName\":\"服务态度\"}],\"labelList\":[]},"
                + "\"pcn.schedulingService queryDoctorSchedulingList\":[{\"orgDoctorId\":501,\"schedulingId\":\"s3\",\"schedulingDate\":\"2026-12-22 00:00:00\","
                + "\"startTime\":\"2026-12-22 09:00:00\",\"endTime\":\"2026-12-22 09:30:00\"},{\"orgDoctorId\":501,\"schedulingId\":\"s1\","
                + "\"schedulingDate\":\"2026-12-21 00:00:00\",\"startTime\":\"2026-12-21 14:00:00\",\"endTime\":\"2026-12-21 14:30:00\"}]");
        // Signs in, then sets the global user before any screen is built, so screens see mpiId m1.
        MyPlatform.signIn();
        UserInfoVo me = new UserInfoVo();
        me.mpiId = "m1";
        me.personName = "王芳";
        AppApplication.userInfoVo = me;
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    private static <T extends Activity> T opened(Class<T> screen, Intent intent) {
        // Fails at once if the tap started a different screen than the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Lays the list out and collects the text of view id from each child. Children without that id
     * are skipped, and only rows that were laid out count.
     */
    private static List<String> names(ViewGroup list, int id) {
        MyPlatform.layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(id);
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    /** The hospital's "网络医院服务" tile opens the online consultation. */
    private static OnLineConsultMainActivity main() throws Exception {
        HotHospitalVo hospital = new HotHospitalVo();
        hospital.orgId = "org1";
        // The hospital page for org1, whose service list holds only the 0121 entry.
        HospitalMainActivity home = Robolectric.buildActivity(HospitalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HospitalMainActivity.class).putExtra("vo", hospital)).setup().get();
        ViewGroup services = home.findViewById(R.id.hosOpenServiceApp);
        waitUntil(() -> services.getChildCount() == 1);
        services.getChildAt(0).performClick();
        // The tile's start is recorded on the application's shadow, not on the hospital page's.
        return opened(OnLineConsultMainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The online consultation's "在线咨询" and its doctors. */
    private static OnLineConsultDocMainActivity doctors() throws Exception {
        OnLineConsultMainActivity main = main();
        main.findViewById(R.id.ll_zxwz).performClick();
        OnLineConsultDocMainActivity doctors = opened(OnLineConsultDocMainActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = doctors.findViewById(R.id.recyclerview);
        // All four canned doctors must be listed before a test goes on.
        waitUntil(() -> names(list, R.id.tv_doc_name).size() == 4);
        return doctors;
    }

    @Test
    public void aDepartmentsDoctorsASearchAndADoctorsDetail() throws Exception {
        OnLineConsultDocMainActivity doctors = doctors();
        RecyclerView list = doctors.findViewById(R.id.recyclerview);
        ViewGroup departments = doctors.findViewById(R.id.layItem);
        assertEquals("[李明, 王强, 李华, 赵敏]", names(list, R.id.tv_doc_name).toString());
        // Both departments show, followed by a 更多 entry.
        assertEquals("[内科, 儿科, 更多]", names(departments, R.id.indexText).toString());
        // Department 01 leaves only d1 and d3.
        departments.getChildAt(0).performClick();
        waitUntil(() -> names(list, R.id.tv_doc_name).size() == 2);
        assertEquals("[李明, 李华]", names(list, R.id.tv_doc_name).toString());
        assertEquals("内科", ((TextView) doctors.findViewById(R.id.tv_depart)).getText().toString());

        // On the doctor list, the search field opens the search screen instead of taking input.
        doctors.findViewById(R.id.edt_appoint_search).performClick();
        OnLineConsultSearchActivity search = opened(OnLineConsultSearchActivity.class, shadowOf(doctors).getNextStartedActivity());
        EditText key = search.findViewById(R.id.edt_appoint_search);
        key.setText("李");
        // The editor action stands in for pressing the keyboard's search key, which starts the
        // query.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView groups = search.findViewById(R.id.recyclerview);
        waitUntil(() -> groups.getAdapter().getItemCount() == 1);
        // For the key 李, only the doctors group shows, and it holds a single hit.
        assertEquals("[医生]", names(groups, R.id.tv_name).toString());
        ViewGroup hits = groups.getChildAt(0).findViewById(R.id.layApp);
        assertEquals("[李明]", names(hits, R.id.tv_doc_name).toString());
        hits.getChildAt(0).performClick();
        OnLineDocDetailActivity detail = opened(OnLineDocDetailActivity.class, shadowOf(search).getNextStartedActivity());
        TextView name = detail.findViewById(R.id.name);
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("李明", name.getText().toString());
        assertEquals("市第一医院", ((TextView) detail.findViewById(R.id.tv_hos_name)).getText().toString());
        // tv_amount shows the detail's consultQuantity, 12.
        assertEquals("12", ((TextView) detail.findViewById(R.id.tv_amount)).getText().toString());
    }

    @Test
    public void aTextConsultationWithAPictureIsAppliedForAndItsPaymentEndsUnpaid() throws Exception {
        OnLineConsultDocMainActivity doctors = doctors();
        RecyclerView list = doctors.findViewById(R.id.recyclerview);
        // The first row is d1, the doctor whose detail is canned.
        list.getChildAt(0).performClick();
        OnLineDocDetailActivity detail = opened(OnLineDocDetailActivity.class, shadowOf(doctors).getNextStartedActivity());
        TextView name = detail.findViewById(R.id.name);
        waitUntil(() -> name.getText().length() > 0);
        detail.findViewById(R.id.ll_online_con).performClick();
        assertEquals("图文咨询", MyPlatform.shown(ShadowDialog.getLatestDialog().findViewById(R.id.ll_tw)));
        // The doctor keeps no text-consultation schedule, so the sheet shows no week paging.
        assertFalse(MyPlatform.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("上一周"));
        // Choosing the text consultation in the sheet opens its apply screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_tw).performClick();
        OnLineTextApplyActivity apply = opened(OnLineTextApplyActivity.class, shadowOf(detail).getNextStartedActivity());

        apply.findViewById(R.id.ll_choose_patient).performClick();
        ChoosePatientPersonActivity chooser = opened(ChoosePatientPersonActivity.class, shadowOf(apply).getNextStartedActivity());
        RecyclerView patients = chooser.findViewById(R.id.recyclerview);
        waitUntil(() -> patients.getAdapter() != null && patients.getAdapter().getItemCount() == 1);
        // The result is ignored. The call only lays out the rows so child 0 exists to be clicked.
        names(patients, R.id.tv_name);
        patients.getChildAt(0).performClick();
        // The chosen family member shows on the apply screen.
        assertEquals("王芳", ((TextView) apply.findViewById(R.id.tv_patient_name)).getText().toString());

        ((EditText) apply.findViewById(R.id.msg)).setText("头痛三天，夜间加重，伴有低热");
        // The camera permission is granted before the picture menu is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GridView pictures = apply.findViewById(R.id.gridView);
        // Taps the first grid cell, then the second entry of the dialog it opens. The picker's
        // Intent is then taken from the shadow.
        MyPlatform.tap(pictures, 0);
        MyPlatform.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        Intent album = shadowOf(apply).getNextStartedActivity();
        // A real 40×30 PNG in the cache directory, so the upload has a file to read.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoBean chosen = new PhotoBean();
        chosen.imagePath = photo.getAbsolutePath();
        ArrayList<PhotoBean> selected = new ArrayList<>();
        selected.add(chosen);
        // Returns the chosen picture as if the picker had finished with RESULT_OK under
        // "selectedPhoto".
        shadowOf(apply).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selectedPhoto", selected));
        assertEquals(2, pictures.getAdapter().getCount());

        apply.findViewById(R.id.submit).performClick();
        // peek leaves the pay screen's Intent in place for the get below.
        waitUntil(() -> shadowOf(apply).peekNextStartedActivity() != null);
        JSONObject consult = server.records("consult").getJSONObject(0);
        assertEquals("imageAble", consult.getString("consultType"));
        assertEquals("头痛三天，夜间加重，伴有低热", consult.getString("question"));
        assertEquals("m1", consult.getString("consultMpiId"));
        // With a single picture, photoIds is exactly that upload's fileId, with no separator.
        assertEquals(server.records("upload").getJSONObject(0).getString("fileId"), consult.getString("photoIds"));

        OnLineConsultPayActivity pay = opened(OnLineConsultPayActivity.class, shadowOf(apply).getNextStartedActivity());
        assertEquals("图文咨询", ((TextView) pay.findViewById(R.id.tv_type)).getText().toString());
        TextView left = pay.findViewById(R.id.tvTimes);
        // The countdown starts at 15 minutes, so the text "00:14:5x" means between 14:50 and 14:59
        // remain, that is, within the first ten seconds.
        waitUntil(() -> MyPlatform.shown(left).startsWith("请在  00:14:5"));
        View alipay = pay.findViewById(R.id.layAlipay);
        // Waits until the payment options have loaded before tapping pay.
        waitUntil(() -> alipay.getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.btn_pay).performClick();
        // Paying without choosing a method only raises a toast.
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.rbAlipay).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        pay.findViewById(R.id.btn_pay).performClick();
        // The payment call ends in the failure toast. The order is recorded unpaid for this
        // consultation at the discounted price 20, not 30.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = server.records("paymentOrder").getJSONObject(0);
        assertEquals("0", order.getString("payStatus"));
        assertEquals(consult.getString("consultId"), order.getString("externalTradeNo"));
        assertEquals("20.0", order.getString("amt"));
        // A failed payment starts no further screen.
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    /** A consultation as the text consultation's apply screen sends it (its symptoms URL-encoded, two uploaded pictures). */
    private static String applied() throws Exception {
        // The form mirrors what the text apply screen sends: the symptoms URL-encoded as UTF-8,
        // and photoIds "7,9" for two pictures.
        Map<String, Object> form = new HashMap<>();
        form.put("orgDoctorId", "501");
        form.put("consultType", "imageAble");
        form.put("consultMpiId", "m1");
        form.put("personName", "王芳");
        form.put("doctorName", "李明");
        form.put("price", 20);
        form.put("question", URLEncoder.encode("头痛三天，夜间加重，伴有低热", "UTF-8"));
        form.put("photoIds", "7,9");
        List<Object> args = new ArrayList<>();
        args.add(form);
        // saveConsult is called as pcn.consult with the form as its only argument, and the new
        // consultId is read from the response data.
        return ((JSONObject) HttpApi2.parserData(JSONObject.class, "*.jsonRequest", "pcn.consult", "saveConsult", args).data).getString("consultId");
    }

    /** The history of the online consultation's "我的问诊", its "全部" list once it holds one consultation. */
    private static RecyclerView history(List<OnLineHistoryTabActivity> opened) throws Exception {
        // The permissions are granted before the history screens open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        OnLineConsultMainActivity main = main();
        main.findViewById(R.id.rl_my_wz_his).performClick();
        OnLineHistoryTabActivity history = opened(OnLineHistoryTabActivity.class, shadowOf(main).getNextStartedActivity());
        // The history activity goes back through the list argument, because the method returns
        // only the list.
        opened.add(history);
        // The first fragment is the 全部 tab. The wait below expects exactly one consultation in it.
        RecyclerView all = history.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerview);
        waitUntil(() -> names(all, R.id.tv_specility).size() == 1);
        return all;
    }

    @Test
    public void anApplicationShowsInTheHistoryWithItsPicturesAndIsCancelledWithAReason() throws Exception {
        // One consultation exists before the history opens.
        applied();
        List<OnLineHistoryTabActivity> opened = new ArrayList<>();
        RecyclerView all = history(opened);
        OnLineHistoryTabActivity history = opened.get(0);
        assertEquals("[病情  头痛三天，夜间加重，伴有低热]", names(all, R.id.tv_specility).toString());
        // Advances the main looper five seconds so delayed work has run before the state text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // An unpaid consultation shows 待支付 and offers 去支付.
        assertEquals("[待支付]", names(all, R.id.tv_stateText).toString());
        assertEquals("去支付", MyPlatform.shown(all.getChildAt(0).findViewById(R.id.tv_state)));

        all.getChildAt(0).performClick();
        OnLineConsultDetailActivity detail = opened(OnLineConsultDetailActivity.class, shadowOf(history).getNextStartedActivity());
        TextView question = detail.findViewById(R.id.tv_content);
        waitUntil(() -> question.getText().length() > 0);
        assertEquals("头痛三天，夜间加重，伴有低热", question.getText().toString());
        // Two images, one for each id in photoIds "7,9".
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.imageLayout)).getChildCount());
        // The 14分5 prefix again means at most ten seconds of the 15-minute window have passed, the
        // five idled seconds included.
        waitUntil(() -> MyPlatform.shown(detail.findViewById(R.id.tvTimes)).startsWith("未支付,  剩余时间:  14分5"));
        // A text consultation has no phone, time or earlier-diagnosis rows, not even empty lines.
        MyPlatform.layout(question);
        // Each row must be hidden or have zero height.
        for (int id : new int[]{R.id.tv_patient_phone, R.id.tv_consult_time, R.id.tv_zxsj, R.id.tv_his_content}) {
            View row = detail.findViewById(id);
            assertFalse(row.isShown() && row.getHeight() > 0);
        }

        detail.findViewById(R.id.tv_cancel).performClick();
        OnLineConsultCancelActivity cancel = opened(OnLineConsultCancelActivity.class, shadowOf(detail).getNextStartedActivity());
        RecyclerView reasons = cancel.findViewById(R.id.recyclerView);
        waitUntil(() -> reasons.getAdapter().getItemCount() == 2);
        cancel.findViewById(R.id.submit).performClick();
        // Submitting before a reason is picked only raises the toast and stores nothing.
        assertEquals("请选择取消咨询原因", ShadowToast.getTextOfLatestToast());
        assertEquals("[不想咨询了, 医生回复太慢]", names(reasons, R.id.reason).toString());
        // Picks the second reason.
        reasons.getChildAt(1).performClick();
        cancel.findViewById(R.id.submit).performClick();
        waitUntil(cancel::isFinishing);
        JSONObject consult = server.records("consult").getJSONObject(0);
        // A cancelled consultation has status 12 and the chosen reason's text. The detail screen
        // closes too, and the list then reads 已取消.
        assertEquals(12, consult.getIntValue("consultStatus"));
        assertEquals("医生回复太慢", consult.getString("cancelReason"));
        assertTrue(detail.isFinishing());
        waitUntil(() -> names(all, R.id.tv_stateText).toString().equals("[已取消]"));
    }

    /** Reasons that don't come (an answer without them, or none in it) close the loading dialog all the same. */
    @Test
    public void theCancelScreenStopsLoadingWhenNoReasonsCome() throws Exception {
        // Two answers: one with no items key, and one with an empty items list. server.on replaces
        // the route's answer on each pass.
        for (String answer : new String[]{"{}", "{\"items\":[]}"}) {
            server.on("pcn-core/pcn.consultation.dictionary.consultCancelReason.dic", call -> new PlatformServer.Reply(200, JSON.parse(answer)));
            // Built without an Intent. The latest dialog right after setup is taken as the loading
            // dialog.
            OnLineConsultCancelActivity cancel = Robolectric.buildActivity(OnLineConsultCancelActivity.class).setup().get();
            Dialog loading = ShadowDialog.getLatestDialog();
            waitUntil(() -> !loading.isShowing());
            assertEquals(0, ((RecyclerView) cancel.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        }
    }

    /** The time picker's "确定", its first day and slot being chosen. */
    private static void confirmPicker() {
        MyPlatform.tapWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    /**
     * The phone consultation's checks in their order (patient, phone number and its form, time,
     * symptoms and their length); the time picker lists the doctor's days in date order and the
     * chosen slot goes in with the application.
     */
    @Test
    public void thePhoneApplicationsChecksShowTheirMessagesAndTheChosenSlotGoesIn() throws Exception {
        // A doctor offering phone consultation at 50, the price the saved consultation must carry.
        ConsultDocDetailVo doctor = JSON.parseObject("{\"doctorId\":\"d1\",\"doctorName\":\"李明\",\"orgDoctorId\":501,"
                + "\"orgId\":\"org1\",\"orgName\":\"市第一医院\",\"phoneConsultFlag\":1,\"phoneConsultPrice\":50}", ConsultDocDetailVo.class);
        OnLinePhoneApplyActivity apply = Robolectric.buildActivity(OnLinePhoneApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnLinePhoneApplyActivity.class).putExtra("docInfo", doctor)).setup().get();
        View submit = apply.findViewById(R.id.submit);
        EditText phone = apply.findViewById(R.id.et_phone);
        EditText msg = apply.findViewById(R.id.msg);
        submit.performClick();
        assertEquals("请先选择就诊人", ShadowToast.getTextOfLatestToast());
        PatientVo patient = new PatientVo();
        patient.setPersonName("王芳");
        patient.setMpiId("m1");
        patient.setDob("1980-05-01");
        // Posting a PatientEvent hands the screen a patient as the chooser would. The name
        // appearing on screen shows that it was picked up.
        EventBus.getDefault().post(new PatientEvent(patient, new CardsInfoVo()));
        assertEquals("王芳", ((TextView) apply.findViewById(R.id.tv_patient_name)).getText().toString());
        submit.performClick();
        assertEquals("手机号不能为空，请输入", ShadowToast.getTextOfLatestToast());
        // A 7-digit number fails the form check, and the 11-digit one passes.
        phone.setText("1380000");
        submit.performClick();
        assertEquals("手机号不符合规则，请重新输入", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000002");
        submit.performClick();
        assertEquals("请先选择咨询时间", ShadowToast.getTextOfLatestToast());

        // The time picker has nothing to show until the schedule has loaded into dateTimeOptions.
        waitUntil(() -> apply.dateTimeOptions != null);
        apply.findViewById(R.id.ll_choose_time).performClick();
        confirmPicker();
        // The first slot offered is the earlier one, s1, although the answer lists s3 first, so
        // the days are put in date order.
        assertEquals("2026-12-21 14:00-14:30", ((TextView) apply.findViewById(R.id.tv_choose_time)).getText().toString());
        submit.performClick();
        assertEquals("请先描述病情", ShadowToast.getTextOfLatestToast());
        msg.setText("头痛三天");
        submit.performClick();
        // Four characters fall short of ten. The later text has 14 characters, punctuation
        // included.
        assertEquals("病情描述不得少于10个字", ShadowToast.getTextOfLatestToast());
        // None of the failed checks saved a consultation.
        assertEquals(0, server.records("consult").size());

        msg.setText("头痛三天，夜间加重，伴有低热");
        submit.performClick();
        waitUntil(() -> shadowOf(apply).peekNextStartedActivity() != null);
        JSONObject consult = server.records("consult").getJSONObject(0);
        assertEquals("telephone", consult.getString("consultType"));
        // The confirmed first slot goes in as scheduleId s1.
        assertEquals("s1", consult.getString("scheduleId"));
        assertEquals("13800000002", consult.getString("consultAskPhoneNo"));
        assertEquals(50, consult.getDoubleValue("price"), 0);
        OnLineConsultPayActivity pay = opened(OnLineConsultPayActivity.class, shadowOf(apply).getNextStartedActivity());
        assertEquals("电话咨询", ((TextView) pay.findViewById(R.id.tv_type)).getText().toString());
    }

    /** The doctors narrowed by a hospital from the hospital list, then by a consultation type and a title from the filter. */
    @Test
    public void theHospitalAndFilterChoicesNarrowTheDoctors() throws Exception {
        OnLineConsultDocMainActivity doctors = doctors();
        RecyclerView list = doctors.findViewById(R.id.recyclerview);
        // The hospital list opens in a popup. The wait finds it through the application's shadow.
        doctors.findViewById(R.id.ll_hospital).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        RecyclerView hospitals = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.depart_recyclerView);
        // 全部医生 comes first, then the two consultation hospitals in answer order.
        assertEquals("[全部医生, 市第一医院, 市儿童医院]", names(hospitals, R.id.tv_name).toString());
        // Choosing org1 leaves d1, d3 and d4, and drops d2 at org2.
        hospitals.getChildAt(1).performClick();
        waitUntil(() -> names(list, R.id.tv_doc_name).size() == 3);
        assertEquals("[李明, 李华, 赵敏]", names(list, R.id.tv_doc_name).toString());
        // A 5-character hospital name is cut to its first 4 characters plus "...".
        assertEquals("市第一医...", ((TextView) doctors.findViewById(R.id.tv_hospital)).getText().toString());

        doctors.findViewById(R.id.ll_choose).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The video type removes d4, whose videoConsultFlag is 0. The title choice removes d3,
        // whose level differs from d1's, leaving d1.
        filter.findViewById(R.id.tv_ctype_shipin).performClick();
        filter.findViewById(R.id.tv_docctype_archiater).performClick();
        // The label already shows the chosen type before 完成 is tapped.
        assertEquals("咨询类型: 视频咨询", ((TextView) filter.findViewById(R.id.tv_consult_type)).getText().toString());
        filter.findViewById(R.id.tv_complete).performClick();
        waitUntil(() -> names(list, R.id.tv_doc_name).size() == 1);
        assertEquals("[李明]", names(list, R.id.tv_doc_name).toString());
    }

    /** A department that the search finds opens with its own doctors. */
    @Test
    public void aDepartmentFoundBySearchListsItsDoctors() throws Exception {
        // Opened directly with the search prompt as its "title" extra.
        OnLineConsultSearchActivity search = Robolectric.buildActivity(OnLineConsultSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnLineConsultSearchActivity.class).putExtra("title", "请输入医院、科室、医生搜索")).setup().get();
        EditText key = search.findViewById(R.id.edt_appoint_search);
        key.setText("内科");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView groups = search.findViewById(R.id.recyclerview);
        waitUntil(() -> groups.getAdapter().getItemCount() == 2);
        // For 内科, both the doctors group and the departments group are listed.
        assertEquals("[医生, 科室]", names(groups, R.id.tv_name).toString());
        ViewGroup departments = groups.getChildAt(1).findViewById(R.id.layApp);
        // Only the 内科 department shows among the department hits.
        assertEquals("[内科]", names(departments, R.id.tv_depart).toString());
        departments.getChildAt(0).performClick();
        OnLineDepartConsultActivity department = opened(OnLineDepartConsultActivity.class, shadowOf(search).getNextStartedActivity());
        RecyclerView list = department.findViewById(R.id.recyclerview);
        // The department screen lists only that department's doctors, d1 and d3.
        waitUntil(() -> names(list, R.id.tv_doc_name).size() == 2);
        assertEquals("[李明, 李华]", names(list, R.id.tv_doc_name).toString());
        assertEquals("内科", ((TextView) department.findViewById(R.id.tv_depart)).getText().toString());
    }

    /**
     * A finished consultation offers its evaluation in the history; once evaluated, the offer goes
     * and the evaluation's score shows on the doctor's page.
     */
    @Test
    public void aFinishedConsultationIsEvaluatedFromTheHistory() throws Exception {
        Map<String, Object> finished = new HashMap<>();
        // applied() stores a fresh consultation, and orderModify then sets its status to 11. The
        // call's statue must be 1.
        finished.put("consultId", applied());
        finished.put("status", 11);
        List<Object> args = new ArrayList<>();
        args.add(finished);
        assertEquals(1, HttpApi2.parserData(String.class, "*.jsonRequest", "pcn.consult", "orderModify", args).statue);
        List<OnLineHistoryTabActivity> opened = new ArrayList<>();
        RecyclerView all = history(opened);
        // Status 11 reads as 已结束 and makes the evaluate action visible.
        assertEquals("[已结束]", names(all, R.id.tv_stateText).toString());
        View evaluate = all.getChildAt(0).findViewById(R.id.tv_evaluate);
        assertEquals(View.VISIBLE, evaluate.getVisibility());
        evaluate.performClick();
        OnLineGoEvaluateActivity go = opened(OnLineGoEvaluateActivity.class, shadowOf(opened.get(0)).getNextStartedActivity());
        ViewGroup items = go.findViewById(R.id.layEvaluateItem);
        // The canned form here has a single item, so one row. Clicking star index 4 scores it 5.
        waitUntil(() -> items.getChildCount() == 1);
        ((ViewGroup) items.getChildAt(0).findViewById(R.id.ratingBar)).getChildAt(4).performClick();
        MyPlatform.field(go, "请填写评价").setText("医生很耐心");
        go.findViewById(R.id.tv_submit).performClick();
        waitUntil(go::isFinishing);
        // The stored evaluation carries level 5 for its only item.
        assertEquals(5, server.records("evaluation").getJSONObject(0).getJSONArray("itemList").getJSONObject(0).getIntValue("level"));
        // After the list refreshes, the evaluate action is gone from the row.
        waitUntil(() -> all.getChildCount() > 0 && all.getChildAt(0).findViewById(R.id.tv_evaluate).getVisibility() == View.GONE);

        OnLineConsultDocMainActivity doctors = doctors();
        ((RecyclerView) doctors.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        OnLineDocDetailActivity detail = opened(OnLineDocDetailActivity.class, shadowOf(doctors).getNextStartedActivity());
        RecyclerView evaluations = detail.findViewById(R.id.recyclerView);
        // d1's detail lists the one evaluation, by the signed-in patient, with all five stars.
        waitUntil(() -> names(evaluations, R.id.tv_patient_name).size() == 1);
        assertEquals("[王芳]", names(evaluations, R.id.tv_patient_name).toString());
        assertEquals(5f, ((CustomRatingBar) evaluations.getChildAt(0).findViewById(R.id.ratingBar)).ratingBarSrc.getRating(), 0f);
    }

    /** The video consultation asks for the patient, then a time, and goes in with the chosen slot. */
    @Test
    public void aVideoConsultationNeedsAPatientAndATime() throws Exception {
        ConsultDocDetailVo doctor = JSON.parseObject("{\"doctorId\":\"d1\",\"doctorName\":\"李明\",\"orgDoctorId\":501,"
                + "\"orgId\":\"org1\",\"orgName\":\"市第一医院\",\"videoConsultFlag\":1,\"videoConsultPrice\":60}", ConsultDocDetailVo.class);
        OnLineVideoApplyActivity apply = Robolectric.buildActivity(OnLineVideoApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnLineVideoApplyActivity.class).putExtra("docInfo", doctor)).setup().get();
        View submit = apply.findViewById(R.id.submit);
        ((EditText) apply.findViewById(R.id.msg)).setText("头痛三天，夜间加重，伴有低热");
        // The patient check comes first even though the symptoms are filled in. Unlike the phone
        // screen, no phone number is asked for.
        submit.performClick();
        assertEquals("请先选择就诊人", ShadowToast.getTextOfLatestToast());
        PatientVo patient = new PatientVo();
        patient.setPersonName("王芳");
        patient.setMpiId("m1");
        patient.setDob("1980-05-01");
        EventBus.getDefault().post(new PatientEvent(patient, new CardsInfoVo()));
        submit.performClick();
        assertEquals("请先选择咨询时间", ShadowToast.getTextOfLatestToast());
        // The picker needs the schedule loaded. The first slot, s1, is confirmed and sent with the
        // video consultation.
        waitUntil(() -> apply.dateTimeOptions != null);
        apply.findViewById(R.id.ll_choose_time).performClick();
        confirmPicker();
        submit.performClick();
        waitUntil(() -> shadowOf(apply).peekNextStartedActivity() != null);
        JSONObject consult = server.records("consult").getJSONObject(0);
        assertEquals("video", consult.getString("consultType"));
        assertEquals("s1", consult.getString("scheduleId"));
        OnLineConsultPayActivity pay = opened(OnLineConsultPayActivity.class, shadowOf(apply).getNextStartedActivity());
        assertEquals("视频咨询", ((TextView) pay.findViewById(R.id.tv_type)).getText().toString());
    }
}
