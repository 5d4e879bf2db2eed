/*
 * End-to-end Robolectric tests of the medical-record copy module against a PlatformServer started
 * with canned JSON rows. setUp signs in the first of two accounts and hands its token, hospital h1
 * and a default patient to BlfyConfig. Robolectric only records the screens a screen starts, so
 * the helpers pull the next recorded intent or result request, open it by hand, find the visible
 * ApplyPrintActivity step, and poll with MyPlatform.waitUntil for server replies. The tests cover
 * the full application and payment, the input checks, recreation, repeat payments and refusals to
 * pay.
 */
package com.dallavan.blfy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.fragment.MedicalRecordUseFragment;
import com.dallavan.blfy.fragment.SelectMedicalRecordFragment;
import com.dallavan.blfy.fragment.SubmitFragment;
import com.dallavan.blfy.fragment.UploadPicFragment;
import com.dallavan.blfy.model.BlfyApplyRecordVo;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.activity.my.address.AddressAdministrationActivity;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.helper.BlfyHelper;
import com.dallavan.hcn.pub.util.helper.OriginalPayHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** A medical-record copy applied for from the module's home screen, through BlfyHelper, against the platform stand-in (listed to its user only). */
@RunWith(RobolectricTestRunner.class)
public class BlfyHomeActivityTest {
    /**
     * Records the calls the tests check, such as records("upload") and records("paymentOrder");
     * stopped in tearDown.
     */
    private PlatformServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each key besides accounts names a service and method, with rows keyed by hospitalCode
        // h1, so hospital h2 finds no pay info, which the last test relies on. copyPrice 10 plus
        // distributionFee 12 matches the 22 the submit step shows for the one chosen content.
        JSONObject data = new JSONObject()
                .fluentPut("accounts", new JSONArray().fluentAdd(new JSONObject().fluentPut("loginName", "13800000001").fluentPut("pwd", "123456"))
                        .fluentAdd(new JSONObject().fluentPut("loginName", "13800000002").fluentPut("pwd", "123456")))
                .fluentPut("hcn.applyCopyService SysCopywritingService", new JSONArray().fluentAdd(
                        new JSONObject().fluentPut("hospitalCode", "h1").fluentPut("content", "<p>复印须知</p>")))
                .fluentPut("hcn.applyCopyService listHospitalizationRecordAppointMent", new JSONArray().fluentAdd(
                        new JSONObject().fluentPut("hospitalCode", "h1").fluentPut("inHospitalRecordNumber", "ZY001")
                                .fluentPut("departmentName", "心内科").fluentPut("inDate", "2026-11-01").fluentPut("outDate", "2026-11-10")))
                .fluentPut("hcn.sysDictionary getDictionaryListByDictionaryId", new JSONArray().fluentAdd(
                        new JSONObject().fluentPut("dictionaryId", "copyUseCode").fluentPut("child", new JSONArray()
                                .fluentAdd(new JSONObject().fluentPut("IDX", "1").fluentPut("TITLE", "医保报销").fluentPut("MEMO", "报销所需")))))
                .fluentPut("hcn.applyCopyService getCopyBillRule", new JSONArray().fluentAdd(
                        new JSONObject().fluentPut("hospitalCode", "h1").fluentPut("copyPrice", 10).fluentPut("distributionFee", 12)
                                .fluentPut("maxPrintNum", 5).fluentPut("payTimeLimit", 900).fluentPut("printContentList", new JSONArray()
                                        .fluentAdd(new JSONObject().fluentPut("contentCode", "01").fluentPut("contentName", "出院小结")))))
                .fluentPut("hcn.payTradeV2 getOrgPayInfo", new JSONArray().fluentAdd(
                        new JSONObject().fluentPut("hospitalCode", "h1").fluentPut("payType", "2")));
        server = PlatformServer.start(data.toJSONString());
        app = RuntimeEnvironment.getApplication();
        // The first account's token becomes the access token that the config line below passes on.
        LocalDataUtil.setAccessToken(server.signIn(server.account("13800000001", "123456")));
        // As the app sets the module up, and as the hospital's service entry hands it the user.
        BlfyHelper.initBlfy(app);
        BlfyConfig.getInstance().setHospitalCode("h1").setHospitalName("第一医院").setToken(LocalDataUtil.getInstance().getAccessToken());
        BlfyPatientVo patient = new BlfyPatientVo();
        patient.patientName = "张三";
        patient.patientIdentityCardType = 1;
        // The same number IdCardUtilTest accepts, so the fill step lets it through.
        patient.patientIdentityCardNumber = "11010519491231002X";
        patient.patientTelephone = "13800000001";
        BlfyConfig.getInstance().setDefaultPatient(patient);
        // Storage only; the camera permission is granted in the upload step, just before the
        // camera is chosen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next started screen of class cls (the ones started before it are passed over). */
    Intent started(Class<?> cls) throws InterruptedException {
        // A one-element array as holder, because the lambda can only capture effectively final
        // locals.
        Intent[] found = new Intent[1];
        MyPlatform.waitUntil(() -> {
            // Drains recorded starts until a match: non-matching intents are dropped for good,
            // while intents after the match stay queued for the next call.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> View step(ApplyPrintActivity apply, Class<T> cls) throws InterruptedException {
        // Runs main-looper work due within a second, such as posted fragment changes, before
        // looking for the step.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        for (Fragment f : apply.getSupportFragmentManager().getFragments()) {
            // ApplyPrintActivity keeps its steps in the fragment manager and hides every one but
            // the current step.
            if (cls.isInstance(f) && !f.isHidden()) {
                return f.getView();
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /** The next screen that the activity started for a result, skipping those started without. */
    static ShadowActivity.IntentForResult forResult(Activity activity) throws InterruptedException {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        MyPlatform.waitUntil(() -> {
            for (ShadowActivity.IntentForResult r; found[0] == null && (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                // A plain startActivity is recorded with request code -1, so only real result
                // requests are returned.
                if (r.requestCode != -1) {
                    found[0] = r;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void tapLater(View view) throws InterruptedException {
        Thread.sleep(1100); // the module's taps are throttled to one a second
        view.performClick();
    }

    @Test
    public void aCopyAppliedForWithPhotosAndAUseIsListedAndItsPaymentEndsUnpaid() throws Exception {
        BlfyHomeActivity home = Robolectric.buildActivity(BlfyHomeActivity.class).setup().get();
        home.findViewById(R.id.duplicate_apply_layout).performClick();
        BlfyNoticeActivity notice = open(BlfyNoticeActivity.class, started(BlfyNoticeActivity.class));
        // Polls until the notice's web_view is in place before tapping its controls.
        MyPlatform.waitUntil(() -> notice.findViewById(R.id.web_view) != null);
        notice.findViewById(R.id.select_iv).performClick();
        notice.findViewById(R.id.next_tv).performClick();
        // ApplyPrintActivity is the screen the notice's next button starts.
        ApplyPrintActivity apply = open(ApplyPrintActivity.class, started(ApplyPrintActivity.class));

        // Patient (the default one) and the hospital stay found by its number.
        View fill = step(apply, com.dallavan.blfy.fragment.FillInfoFragment.class);
        assertEquals("张三", text(fill, R.id.patient_name_edt));
        // Filled from the default patient's certificate type 1.
        assertEquals("身份证", text(fill, R.id.certificate_type_tv));
        ((EditText) fill.findViewById(R.id.in_hosp_num__edt)).setText("ZY001");
        // ZY001 is the inHospitalRecordNumber of the only canned stay.
        fill.findViewById(R.id.zyjl_layout).performClick();
        // The stay picker is started for a result; the test opens it, taps a row and feeds its
        // result back through receiveResult.
        ShadowActivity.IntentForResult pick = forResult(apply);
        SelectZyjlActivity zyjl = open(SelectZyjlActivity.class, pick.intent);
        RecyclerView stays = zyjl.findViewById(R.id.recyclerview);
        assertEquals("心内科", text(MyPlatform.row(stays, 0), R.id.dept_tv));
        MyPlatform.tap(stays, 0);
        shadowOf(apply).receiveResult(pick.intent, shadowOf(zyjl).getResultCode(), shadowOf(zyjl).getResultIntent());
        // The chosen stay's department is copied into the fill step.
        assertEquals("心内科", text(fill, R.id.zyjl_tv));
        fill.findViewById(R.id.next_tv).performClick();

        // The patient's three ID-card photos, the first taken with the camera, the others picked from the album, each uploaded.
        View upload = step(apply, UploadPicFragment.class);
        ViewGroup pics = upload.findViewById(R.id.self_pic_layout);
        // Three photo slots for the patient's identity card.
        assertEquals(3, pics.getChildCount());
        File photo = new File(app.getCacheDir(), "id.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Any bytes do; only the file's Uri is handed back as the album pick.
            out.write(new byte[200]);
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        for (int i = 0; i < pics.getChildCount(); i++) {
            tapLater(pics.getChildAt(i).findViewById(R.id.pic_iv));
            // Each tapped slot opens a popup whose children 1 and 2 are the two sources.
            ViewGroup sources = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
            assertEquals("拍照", ((TextView) sources.getChildAt(1)).getText().toString());
            assertEquals("从相册选择", ((TextView) sources.getChildAt(2)).getText().toString());
            sources.getChildAt(i == 0 ? 1 : 2).performClick();
            ShadowActivity.IntentForResult picked = forResult(apply);
            // Counted before the result, so the wait below needs exactly one new upload.
            int uploads = server.records("upload").size();
            if (i == 0) { // the camera writes the picture where the app's file address points
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, picked.intent.getAction());
                // Writes a picture to the output location in the capture intent; the result then
                // carries no data.
                MyPlatform.takePicture(picked.intent);
                shadowOf(apply).receiveResult(picked.intent, Activity.RESULT_OK, null);
            } else {
                assertEquals(Intent.ACTION_PICK, picked.intent.getAction());
                shadowOf(apply).receiveResult(picked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            }
            // Also waits for the progress dialog to close, so the next slot is not tapped during
            // an upload.
            MyPlatform.waitUntil(() -> server.records("upload").size() == uploads + 1 && !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(3, apply.getSelfPicList().size());
        // Uploads run in slot order, so the third photo's address ends with the third upload's
        // fileId.
        assertTrue(apply.getSelfPicList().get(2).identityCardPictureAddress.endsWith("/upload/" + server.records("upload").getJSONObject(2).getString("fileId")));
        upload.findViewById(R.id.next_tv).performClick();

        // What to copy (from the hospital's rule) and the use.
        View select = step(apply, SelectMedicalRecordFragment.class);
        MyPlatform.waitUntil(() -> select.findViewById(R.id.recyclerview) != null);
        RecyclerView contents = select.findViewById(R.id.recyclerview);
        // The single printContentList entry of hospital h1's rule.
        assertEquals(1, contents.getAdapter().getItemCount());
        MyPlatform.tap(contents, 0);
        select.findViewById(R.id.next_tv).performClick();
        View use = step(apply, MedicalRecordUseFragment.class);
        MyPlatform.waitUntil(() -> use.findViewById(R.id.recyclerview) != null);
        RecyclerView uses = use.findViewById(R.id.recyclerview);
        assertEquals(1, uses.getAdapter().getItemCount());
        // The title of the only dictionary row under copyUseCode.
        assertEquals("医保报销", text(MyPlatform.row(uses, 0), R.id.title_tv));
        MyPlatform.row(uses, 0).findViewById(R.id.select_iv).performClick();
        use.findViewById(R.id.next_tv).performClick();

        // The address comes from the app's address list, as it hands a tapped address back.
        View submit = step(apply, SubmitFragment.class);
        assertEquals("¥22.00", text(submit, R.id.total_fee_tv));
        assertEquals("医保报销", text(submit, R.id.use_tv));
        submit.findViewById(R.id.address_layout).performClick();
        Intent addresses = started(AddressAdministrationActivity.class);
        // The address list is started in picking mode; instead of opening it, the test hands back
        // an address through BlfyHelper as the list would.
        assertTrue(addresses.getBooleanExtra("flag", false));
        AddressAdminVo address = new AddressAdminVo();
        address.setConsigneeName("张三");
        address.setConsigneeTelephone("13800000001");
        address.setProvince("浙江省");
        BlfyHelper.setBlfySelectAddressCallback(address);
        submit.findViewById(R.id.submit_tv).performClick();
        Intent confirm = started(BlfyConfirmPayActivity.class);
        // The submitted application reaches the pay screen as the parcelable extra key2.
        BlfyApplyRecordVo record = confirm.getParcelableExtra("key2");
        assertEquals(22.0, record.totalFee, 0.001);

        // Paid with Alipay, whose stand-in reports the payment cancelled: the order stays unpaid.
        BlfyConfirmPayActivity pay = open(BlfyConfirmPayActivity.class, confirm);
        RecyclerView ways = pay.findViewById(R.id.recyclerview);
        MyPlatform.waitUntil(() -> ways.getAdapter().getItemCount() == 1);
        assertEquals("支付宝", text(MyPlatform.row(ways, 0), R.id.pay_title_tv));
        MyPlatform.tap(ways, 0);
        ViewGroup bar = pay.findViewById(R.id.pay_bottom_layout);
        // The bar's second child is the pay button.
        bar.getChildAt(1).performClick();
        MyPlatform.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = server.records("paymentOrder").getJSONObject(0);
        // The order names the application as externalTradeNo, and payStatus "0" leaves it unpaid.
        assertEquals(record.copyApplyRecordId, order.getString("externalTradeNo"));
        assertEquals("0", order.getString("payStatus"));

        // The application is listed with its use and photos, still to be paid.
        Thread.sleep(1100);
        // Tapped more than a second after the pay tap, since the module drops faster taps.
        home.findViewById(R.id.my_apply_layout).performClick();
        ApplyRecordActivity records = open(ApplyRecordActivity.class, started(ApplyRecordActivity.class));
        MyPlatform.waitUntil(() -> records.findViewById(R.id.recyclerview) != null);
        RecyclerView list = records.findViewById(R.id.recyclerview);
        // Exactly one application for the first account.
        assertEquals(1, list.getAdapter().getItemCount());
        View applied = MyPlatform.row(list, 0);
        assertEquals("张三", text(applied, R.id.name_tv));
        assertEquals("待支付", text(applied, R.id.status_tv));
        assertEquals("用途：医保报销", text(applied, R.id.use_tv));
        assertEquals("证件照片：3张", text(applied, R.id.pic_tv));

        // Another user lists none of them.
        BlfyConfig.getInstance().setToken(server.signIn(server.account("13800000002", "123456")));
        // With the second account's token the list opens empty, which empty_tv becoming visible
        // shows.
        ApplyRecordActivity others = open(ApplyRecordActivity.class, new Intent(app, ApplyRecordActivity.class));
        MyPlatform.waitUntil(() -> others.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) others.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void theApplicationsChecksShowTheirMessages() throws Exception {
        // No hospital chosen yet: the application does not open.
        BlfyConfig.getInstance().setHospitalCode(null);
        // With no hospital code the home screen shows a toast and starts nothing.
        BlfyHomeActivity home = Robolectric.buildActivity(BlfyHomeActivity.class).setup().get();
        home.findViewById(R.id.duplicate_apply_layout).performClick();
        assertEquals("请先选择医院", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        BlfyConfig.getInstance().setHospitalCode("h1");
        // Built without an intent; the fill step appears all the same.
        ApplyPrintActivity apply = Robolectric.buildActivity(ApplyPrintActivity.class).setup().get();
        View fill = step(apply, com.dallavan.blfy.fragment.FillInfoFragment.class);
        // An in-hospital number without a stay.
        ((EditText) fill.findViewById(R.id.in_hosp_num__edt)).setText("ZY404");
        fill.findViewById(R.id.zyjl_layout).performClick();
        // The toast arrives only once the server answers, so the test polls for it.
        MyPlatform.waitUntil(() -> "未查询到住院记录".equals(ShadowToast.getTextOfLatestToast()));
        // An ID card number whose check digit is wrong.
        ((EditText) fill.findViewById(R.id.certificate_num_edt)).setText("110105194912310021");
        fill.findViewById(R.id.next_tv).performClick();
        // The check runs on next, before the photos step opens.
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());

        // With the stay picked, the photos step asks for the first photo missing.
        ((EditText) fill.findViewById(R.id.certificate_num_edt)).setText("11010519491231002X");
        ((EditText) fill.findViewById(R.id.in_hosp_num__edt)).setText("ZY001");
        // tapLater, since the earlier tap on the same row fell within the throttle second.
        tapLater(fill.findViewById(R.id.zyjl_layout));
        ShadowActivity.IntentForResult pick = forResult(apply);
        SelectZyjlActivity zyjl = open(SelectZyjlActivity.class, pick.intent);
        MyPlatform.tap((RecyclerView) zyjl.findViewById(R.id.recyclerview), 0);
        shadowOf(apply).receiveResult(pick.intent, shadowOf(zyjl).getResultCode(), shadowOf(zyjl).getResultIntent());
        tapLater(fill.findViewById(R.id.next_tv));
        View upload = step(apply, UploadPicFragment.class);
        upload.findViewById(R.id.next_tv).performClick();
        assertEquals("请上传患者身份证正面", ShadowToast.getTextOfLatestToast());
        // No photo list exists until the step accepts its photos.
        assertEquals(null, apply.getSelfPicList());

        // Applying for a newborn on its behalf: the birth certificate's photos and the agent's.
        upload.findViewById(R.id.applicant_layout).performClick();
        // Option 1 of the applicant picker, then option 2 of the certificate type picker; with
        // those the step asks for one patient photo and two of the agent.
        pickOption(1);
        upload.findViewById(R.id.certificate_type_layout).performClick();
        pickOption(2);
        assertEquals("出生证明", text(upload, R.id.certificate_type_tv));
        assertEquals("上传患者出生证明", text(upload, R.id.self_tv));
        assertEquals(1, ((ViewGroup) upload.findViewById(R.id.self_pic_layout)).getChildCount());
        assertEquals(2, ((ViewGroup) upload.findViewById(R.id.other_pic_layout)).getChildCount());
    }

    @Test
    public void aTurnedScreenShowsOnlyTheStepItWasOn() throws Exception {
        ActivityController<ApplyPrintActivity> controller = Robolectric.buildActivity(ApplyPrintActivity.class).setup();
        step(controller.get(), com.dallavan.blfy.fragment.FillInfoFragment.class);
        // recreate rebuilds the activity as a configuration change would, with the fragment
        // manager restoring the steps.
        controller.recreate();
        step(controller.get(), com.dallavan.blfy.fragment.FillInfoFragment.class);
        StringBuilder shown = new StringBuilder();
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            shown.append(f.isHidden() ? "" : f.getClass().getSimpleName());
        }
        // Two visible steps would append both names, so the string shows exactly one step is
        // visible.
        assertEquals("FillInfoFragment", shown.toString());
    }

    /** Turns the open option picker to the position and confirms. */
    static void pickOption(int position) {
        // Depends on the dialog's view tree: child 0 of the content holds the picker layout, whose
        // child 1 is the NumberPicker and whose child 0 holds the confirm button at index 2.
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup picker = (ViewGroup) root.getChildAt(0);
        ((android.widget.NumberPicker) picker.getChildAt(1)).setValue(position);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
    }

    /** A confirm-pay screen of the application, paid with Alipay (its stand-in ends every payment unpaid). */
    ActivityController<BlfyConfirmPayActivity> payWithAlipay(BlfyApplyRecordVo record) throws Exception {
        // The record goes in as key2, the way the submit step passes it.
        ActivityController<BlfyConfirmPayActivity> pay = Robolectric.buildActivity(BlfyConfirmPayActivity.class,
                new Intent(app, BlfyConfirmPayActivity.class).putExtra("key2", record)).setup();
        RecyclerView ways = pay.get().findViewById(R.id.recyclerview);
        // One pay way, from h1's getOrgPayInfo row.
        MyPlatform.waitUntil(() -> ways.getAdapter().getItemCount() == 1);
        MyPlatform.tap(ways, 0);
        // Counted first so the wait needs a new toast, not one left by an earlier payment.
        int toasts = ShadowToast.shownToastCount();
        // tapLater because a second call would otherwise fall within the throttle second.
        tapLater(((ViewGroup) pay.get().findViewById(R.id.pay_bottom_layout)).getChildAt(1));
        MyPlatform.waitUntil(() -> ShadowToast.shownToastCount() > toasts && "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        return pay;
    }

    @Test
    public void aSecondPaymentFromANewScreenIsThatScreensAndTheModuleClosesEachTime() throws Exception {
        BlfyApplyRecordVo record = new BlfyApplyRecordVo();
        record.copyApplyRecordId = "7";
        record.totalFee = 22;
        // 900 with the local time set to now keeps the pay countdown running; the last test leaves
        // it at 0 to end it.
        record.copyApplyPayTimeEnd = 900;
        record.localCurrentTime = System.currentTimeMillis();
        // The home screen stays open through both payments.
        ActivityController<BlfyHomeActivity> home = Robolectric.buildActivity(BlfyHomeActivity.class).setup();
        // The first pay screen is destroyed before the second opens.
        payWithAlipay(record).destroy();
        BlfyConfirmPayActivity second = payWithAlipay(record).get();
        // One order per pay screen.
        assertEquals(2, server.records("paymentOrder").size());
        // The payment's success notice closes the screen that paid, not the one closed before.
        app.sendBroadcast(new Intent(OriginalPayHelper.Action_Pay_Success).setPackage(app.getPackageName()));
        // Delivers the broadcast on the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());

        // The module closed, opened again and closed again.
        home.destroy();
        // Builds and destroys a fresh home screen after the first is gone; the test passes only if
        // neither step throws.
        Robolectric.buildActivity(BlfyHomeActivity.class).setup().destroy();
    }

    @Test
    public void aHospitalWithoutPaymentOrAnApplicationPastItsDeadlineIsNotPaid() throws Exception {
        BlfyApplyRecordVo record = new BlfyApplyRecordVo();
        record.copyApplyRecordId = "7";
        record.totalFee = 22;
        record.localCurrentTime = System.currentTimeMillis();
        // setUp chose h1; no canned row names h2.
        BlfyConfig.getInstance().setHospitalCode("h2");
        BlfyConfirmPayActivity pay = Robolectric.buildActivity(BlfyConfirmPayActivity.class,
                new Intent(app, BlfyConfirmPayActivity.class).putExtra("key2", record)).setup().get();
        MyPlatform.waitUntil(() -> "暂未开通支付功能".equals(ShadowToast.getTextOfLatestToast()));

        // The time to pay is over (copyApplyPayTimeEnd 0): no order is made.
        ((ViewGroup) pay.findViewById(R.id.pay_bottom_layout)).getChildAt(1).performClick();
        assertEquals("支付倒计时结束，无法支付", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any order reaches the server.
        assertEquals(0, server.records("paymentOrder").size());
    }
}
