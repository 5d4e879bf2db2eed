/*
 * Drives the home tabs' "my" tab against a PlatformServer whose accounts, device info, family list
 * and hospital list are set in setUp. Each test signs in through myTab: tapped while signed out,
 * the tab starts LoginActivity for a result, signIn fills and submits it, and the result is handed
 * back to the tabs. From there, screens open one from another through MyPlatform.next, and
 * asynchronous loads are awaited with waitUntil. What reached the server is read back through
 * server.records; the stored person is cleared before every test and the server stopped after it.
 */
package com.dallavan.hcn.pub.fragment;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.TPreferences;
import com.dallavan.blfy.activity.ApplyRecordActivity;
import com.dallavan.blfy.activity.BlfyHomeActivity;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.home.activity.InHosServiceMainActivity;
import com.dallavan.hcn.pub.activity.my.MyTwoBarActivity;
import com.dallavan.hcn.pub.activity.my.authentication.AuthenticationActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.activity.my.SettingActivity;
import com.dallavan.hcn.pub.activity.my.set.AboutActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.helper.BlfyHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "my" tab after signing in there: its settings (About with the app's version), QR code and
 * real-name verification entries (and the family list's verifications), and the sign-out that a refused record-copy session brings.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabEntriesTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared so that no person from an earlier test is signed in when the tabs open.
        LocalDataUtil.getInstance().clearPersonInfo();
        // two users came by the invite code A1001; the avatar is asked of the stand-in, which holds none
        server = PlatformServer.start("{\"accounts\":[{\"loginName\":\"13800000001\",\"pwd\":\"e10adc3949ba59abbe56e057f20f883e\","
                + "\"id\":\"u1\",\"userId\":\"u1\",\"roleId\":\"patient\"},"
                + "{\"loginName\":\"13800000002\",\"requestPCode\":\"A1001\"},{\"loginName\":\"13800000003\",\"requestPCode\":\"A1001\"},"
                + "{\"loginName\":\"13800000004\",\"requestPCode\":\"B2002\"}],"
                + "\"hcn.device getAppInfoByDevice\":[{\"owner\":\"13800000001\",\"user\":{\"personName\":\"张三\",\"mpiId\":\"m0\",\"avatar\":\"a.png\","
                + "\"certified\":\"0\",\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"11010519491231002X\"}},"
                + "\"properties\":{\"inviteCode\":\"A1001\"}}],"
                + "\"hcn.person getFamilyMemberList\":[{\"owner\":\"13800000001\",\"personName\":\"张三\",\"mpiId\":\"m0\",\"relation\":\"0\",\"certified\":\"0\","
                + "\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"11010519491231002X\"}},"
                + "{\"owner\":\"13800000001\",\"personName\":\"李四\",\"mpiId\":\"m3\",\"relation\":\"2\",\"certified\":\"0\","
                + "\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"110105201001010013\"}}],"
                + "\"hcn.serviceOpen queryOrgByServiceCode\":[{\"orgId\":\"h1\",\"fullName\":\"第一医院\",\"serviceCodes\":[\"0117\"]}]}");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    /** The home tabs on the "my" tab, signed in from it. */
    private static MainTabActivity myTab() throws Exception {
        TPreferences.getInstance().setStringData("first", "1");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Signed out, the tab starts LoginActivity for a result, which is read back on the next
        // line.
        tabs.findViewById(R.id.tab_my).performClick();
        Intent toLogin = shadowOf(tabs).getNextStartedActivityForResult().intent;
        LoginActivity login = signIn(toLogin);
        // The login's result code and intent are handed back to the tabs as the system would
        // deliver them.
        shadowOf(tabs).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Runs what the result posted to the main thread before the tabs are used.
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    /** The sign-in screen that {@code toLogin} opens, signed in on as 13800000001 (123456). */
    private static LoginActivity signIn(Intent toLogin) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_user)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // Sign-in completes asynchronously, and the screen finishing marks its end.
        waitUntil(login::isFinishing);
        return login;
    }

    @Test
    public void aboutFromTheSettingsShowsTheAppsVersion() throws Exception {
        MainTabActivity tabs = myTab();
        tabs.findViewById(R.id.rl_set).performClick();
        // Each step opens the screen that the previous tap started.
        SettingActivity settings = MyPlatform.next(tabs, SettingActivity.class);
        settings.findViewById(R.id.rl_about).performClick();
        AboutActivity about = MyPlatform.next(settings, AboutActivity.class);
        // the manifest's versionName
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
    }

    @Test
    public void theQrCodeEncodesTheInviteCodeAndCountsItsUsers() throws Exception {
        MainTabActivity tabs = myTab();
        // The entry is found by its visible text rather than by id.
        MyPlatform.tapWord(tabs.getWindow().getDecorView(), "二维码");
        MyTwoBarActivity qr = MyPlatform.next(tabs, MyTwoBarActivity.class);
        assertEquals("A1001", ((TextView) qr.findViewById(R.id.tv_twobar_num)).getText().toString());
        ImageView picture = qr.findViewById(R.id.iv_twobar_pic);
        // The picture is drawn after a load, and the invite count is expected to be in place by
        // then.
        waitUntil(() -> picture.getDrawable() != null);
        // Two: the two accounts whose requestPCode is A1001; the B2002 account is not counted.
        assertEquals("我成功邀请了2人", ((TextView) qr.findViewById(R.id.tv_twobar_man)).getText().toString());

        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Pixels are read out row by row as ARGB ints, the form that ZXing's RGBLuminanceSource
        // takes.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // Only the end of the encoded link is checked. The decoded text is the failure message, so
        // a mismatch shows what was encoded.
        assertTrue(content, content.endsWith("?invitationcode=A1001&type=jmQRCode&qrVersion=1.0&mpiId=m0"));
    }

    @Test
    public void realNameVerificationShowsTheCertifiedState() throws Exception {
        MainTabActivity tabs = myTab();
        TextView state = tabs.findViewById(R.id.tvAuther);
        // The user's certified "0" shows as the prompt to verify.
        assertEquals("去实名认证", state.getText().toString());
        state.performClick();
        AuthenticationActivity verify = MyPlatform.next(tabs, AuthenticationActivity.class);
        // Submitted with only what the screen fills in from the user's details.
        verify.findViewById(R.id.btn_submit).performClick();
        waitUntil(verify::isFinishing);
        // The label changes some time after the screen closes, so it is polled.
        waitUntil(() -> "已实名认证".equals(state.getText().toString()));
        // The server recorded the submission with the certificate number from the user's device
        // info.
        assertEquals("11010519491231002X", server.records("realName").getJSONObject(0).getString("certificateNo"));

        // The family list (我的家人) shows 本人 verified; 李四, verified from his row, shows verified on return.
        tabs.findViewById(R.id.rl_myFamily).performClick();
        // Built from the started intent as a controller, so it can be paused and resumed below.
        ActivityController<MyFamilyActivity> list = Robolectric.buildActivity(MyFamilyActivity.class, shadowOf(tabs).getNextStartedActivity()).setup();
        ListView family = list.get().findViewById(R.id.lv_family);
        waitUntil(() -> family.getAdapter().getCount() == 2);
        assertEquals("张三 已实名认证, 李四 去实名认证", verified(list.get()));
        // Row 1 is the second family member, and its state label opens verification for that
        // member.
        family.getChildAt(1).findViewById(R.id.tv_auth_type).performClick();
        AuthenticationActivity member = MyPlatform.next(list.get(), AuthenticationActivity.class);
        // Paused while the member's verification screen is in front and resumed after it closes,
        // as going there and back would be; the second member is expected verified only after the
        // resume.
        list.pause();
        member.findViewById(R.id.btn_submit).performClick();
        waitUntil(member::isFinishing);
        list.resume();
        waitUntil(() -> "张三 已实名认证, 李四 已实名认证".equals(verified(list.get())));
    }

    @Test
    public void aMemberRemovedFromTheFamilyListStaysRemovedWhenItIsOpenedAgain() throws Exception {
        MainTabActivity tabs = myTab();
        tabs.findViewById(R.id.rl_myFamily).performClick();
        MyFamilyActivity list = MyPlatform.next(tabs, MyFamilyActivity.class);
        ListView family = list.findViewById(R.id.lv_family);
        waitUntil(() -> family.getAdapter().getCount() == 2);
        // Laid out so the rows exist as children before one is tapped.
        MyPlatform.layout(family);
        family.getChildAt(1).findViewById(R.id.iv_delete).performClick(); // 李四
        ((android.support.v7.app.AlertDialog) list.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 删除
        // The deletion is confirmed through the dialog, and the list shrinks once the server call
        // returns.
        waitUntil(() -> family.getAdapter().getCount() == 1);

        tabs.findViewById(R.id.rl_myFamily).performClick();
        // A fresh MyFamilyActivity, so the list is loaded from the server again rather than taken
        // from the first screen.
        MyFamilyActivity again = MyPlatform.next(tabs, MyFamilyActivity.class);
        waitUntil(() -> ((ListView) again.findViewById(R.id.lv_family)).getAdapter().getCount() > 0);
        // Only the signed-in user is left, still unverified; the removed member does not come
        // back.
        assertEquals("张三 去实名认证", verified(again));
    }

    /** Each row of the family list, as a 1080x1920 window lays it out: name and verification state. */
    private static String verified(MyFamilyActivity screen) {
        ListView rows = screen.findViewById(R.id.lv_family);
        // Rows exist as children only once laid out, so they are read after layout.
        MyPlatform.layout(rows);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Two rows give "name state, name state", with no separator before the first.
            shown.append(i == 0 ? "" : ", ").append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText())
                    .append(' ').append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_auth_type)).getText());
        }
        return shown.toString();
    }

    /** 住院服务's 病历复印, its hospital picked, and 我的申请 opened from it. */
    private static ApplyRecordActivity myApplications(InHosServiceMainActivity services) throws Exception {
        ((ViewGroup) services.findViewById(R.id.layTopThree)).getChildAt(1).performClick();
        // The copy module's home screen, where the hospital is chosen before 我的申请 is opened.
        BlfyHomeActivity home = MyPlatform.next(services, BlfyHomeActivity.class);
        home.findViewById(com.dallavan.blfy.R.id.hosp_layout).performClick();
        // The one hospital that lists service 0117 is picked by part of its name.
        MyPlatform.pickHospital(home, "医院");
        Thread.sleep(1100); // the module's taps are throttled to one a second
        home.findViewById(com.dallavan.blfy.R.id.my_apply_layout).performClick();
        return MyPlatform.next(home, ApplyRecordActivity.class);
    }

    @Test
    public void aRefusedRecordCopySessionSignsTheAppOutAndTheNextSignInIsUsed() throws Exception {
        MainTabActivity tabs = myTab();
        // the record-copy module set up on the stand-in; the user has applied for a copy before
        BlfyHelper.initBlfy(RuntimeEnvironment.getApplication());
        // One earlier application owned by the signed-in login, at hospital h1 with status 0.
        server.add("copyApply", new JSONObject().fluentPut("owner", "13800000001").fluentPut("hospitalCode", "h1")
                .fluentPut("patientName", "张三").fluentPut("status", 0), "copyApplyRecordId");
        // Opened from the tabs' 住院服务 entry; the same screen is used again after signing back in.
        InHosServiceMainActivity services = MyPlatform.entry(tabs, "住院服务", InHosServiceMainActivity.class);
        // The server drops the token while the app still holds it, so the module's next request is
        // refused.
        server.signOut(LocalDataUtil.getInstance().getAccessToken());
        myApplications(services);
        // The refusal arrives asynchronously as a dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 退出
        // Runs the sign-out work that the dialog's button posted.
        shadowOf(Looper.getMainLooper()).idle();

        // A confirmed sign-out clears the login user and the token, starts LoginActivity and
        // leaves the my tab unselected.
        assertNull(AppApplication.loginUserVo);
        assertEquals("", LocalDataUtil.getInstance().getAccessToken());
        Intent toLogin = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertFalse(tabs.findViewById(R.id.tab_my).isSelected());

        // signed in again, back on 住院服务: the applications are listed on the new sign-in
        signIn(toLogin);
        // The same services screen as before, now under the new sign-in.
        ApplyRecordActivity records = myApplications(services);
        // The list view is looked up until it exists and holds the one earlier application.
        waitUntil(() -> records.findViewById(com.dallavan.blfy.R.id.recyclerview) != null
                && ((RecyclerView) records.findViewById(com.dallavan.blfy.R.id.recyclerview)).getAdapter().getItemCount() == 1);
        RecyclerView list = records.findViewById(com.dallavan.blfy.R.id.recyclerview);
        // The new sign-in set the login user again.
        assertNotNull(AppApplication.loginUserVo);
        MyPlatform.layout(list);
        // The first row shows the application's patient name.
        assertEquals("张三", ((TextView) list.getChildAt(0).findViewById(com.dallavan.blfy.R.id.name_tv)).getText().toString());
    }
}
