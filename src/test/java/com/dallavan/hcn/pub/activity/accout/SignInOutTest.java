/*
 * Signs in through LoginActivity and closes the account, against a PlatformServer started for each
 * test from a JSON map that holds one account and the device info for its owner. signIn fills in
 * and submits the login form; its result arrives later, so the tests wait with waitUntil. One test
 * checks that a refused password leaves nobody signed in. The other follows a good sign-in through
 * MainTabActivity, SettingActivity and CloseAccountActivity, reading the SMS code and the
 * cancellation from the server's records, and ends with the signed-out tabs.
 */
package com.dallavan.hcn.pub.activity.accout;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.app.tanklib.TPreferences;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.my.CloseAccountActivity;
import com.dallavan.hcn.pub.activity.my.SettingActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in with a phone and password on the sign-in screen, and sign-out, against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInOutTest {
    /**
     * Set in setUp and stopped in tearDown; the tests read its "sms" and "cancellation" records to
     * see what the app sent.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Clears person info kept by LocalDataUtil, shared through getInstance(), so a sign-in
        // from an earlier test cannot make the checks below pass or fail.
        LocalDataUtil.getInstance().clearPersonInfo();
        // The "accounts" entry is the only user the server holds. The device entry for the same
        // owner supplies the profile (personName 张三, mpiId m0) that the sign-in test expects in
        // AppApplication.userInfoVo.
        server = PlatformServer.start("{\"accounts\":[{\"loginName\":\"13800000001\",\"pwd\":\"e10adc3949ba59abbe56e057f20f883e\","
                + "\"id\":\"u1\",\"userId\":\"u1\",\"roleId\":\"patient\"}],"
                + "\"hcn.device getAppInfoByDevice\":[{\"owner\":\"13800000001\",\"user\":{\"personName\":\"张三\",\"mpiId\":\"m0\"},"
                + "\"properties\":{}}]}");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    private static LoginActivity signIn(String phone, String password) {
        // READ_PHONE_STATE is granted before the activity is built, so the login screen runs as on
        // a phone where the user has already allowed it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        // The click only starts the request; callers wait for its outcome instead of asserting at
        // once.
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    @Test
    public void aWrongPasswordShowsThePlatformsRefusal() throws Exception {
        LoginActivity login = signIn("13800000001", "654321");
        // Waits until the server's refusal is the latest toast; after that the login screen must
        // still be open and no user kept in AppApplication.
        waitUntil(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(AppApplication.loginUserVo);
    }

    @Test
    public void signInKeepsTheUserAndClosingTheAccountSignsOut() throws Exception {
        LoginActivity login = signIn("13800000001", "123456");
        // With the right password the login screen finishes with RESULT_LOGIN_OK, and user u1 is
        // then held both in AppApplication and in LocalDataUtil's stored copy.
        waitUntil(login::isFinishing);
        assertEquals(LoginActivity.RESULT_LOGIN_OK, shadowOf(login).getResultCode());
        assertEquals("u1", AppApplication.loginUserVo.id);
        assertEquals("张三", AppApplication.userInfoVo.personName);
        assertEquals("u1", LocalDataUtil.getInstance().getLoginUserVo().id);

        // Closing the account from the "my" tab's settings: notice, reasons, the code sent by SMS (a
        // wrong one refused in the platform's words), then the way back to sign-in.
        TPreferences.getInstance().setStringData("first", "1");
        // The tabs are built through a controller so they can be paused, stopped and later
        // restarted like an activity left under others.
        ActivityController<MainTabActivity> home = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity tabs = home.get();
        tabs.findViewById(R.id.tab_my).performClick();
        tabs.findViewById(R.id.rl_set).performClick();
        // Stopped here and restarted at the end, so the sign-out has to reach tabs that were not
        // in front when it happened.
        home.pause().stop(); // under the settings screens
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.rl_close_account).performClick();
        Intent toClose = shadowOf(settings).getNextStartedActivity();
        assertEquals(CloseAccountActivity.class.getName(), toClose.getComponent().getClassName());
        CloseAccountActivity close = Robolectric.buildActivity(CloseAccountActivity.class, toClose).setup().get();
        // The first tap leaves the notice. Idling the main looper lets that step settle before the
        // next tap.
        close.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No reason is chosen yet, so this tap is refused with the "请选择原因" toast.
        close.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        // Taps go 3, 2, 1, 2: reason 2 is switched on and then off again, leaving 3 and 1. This is
        // why the server later records reason "3,1", in the order of the taps.
        for (int id : new int[]{R.id.iv_reason_3, R.id.iv_reason_2, R.id.iv_reason_1, R.id.iv_reason_2}) {
            close.findViewById(id).performClick(); // 2 chosen, then taken back
        }
        close.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        close.findViewById(R.id.btn_get_code).performClick();
        // The code is read from the server's own "sms" record, as the phone would receive it.
        waitUntil(() -> !server.records("sms").isEmpty());
        String code = server.records("sms").getJSONObject(0).getString("code");
        ((EditText) close.findViewById(R.id.et_code)).setText("000000"); // codes sent run from 100000
        // A wrong code is refused with the server's message, and no cancellation record is
        // written.
        close.findViewById(R.id.submit_btn).performClick();
        waitUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.records("cancellation").isEmpty());
        ((EditText) close.findViewById(R.id.et_code)).setText(code);
        close.findViewById(R.id.submit_btn).performClick();
        // The right code writes the cancellation and brings up a dialog; its tv_confirm button
        // finishes the sign-out.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("3,1", server.records("cancellation").getJSONObject(0).getString("reason"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil(close::isFinishing);
        // The user is cleared from memory and from storage, the access token is empty, and
        // LoginActivity is the next screen started.
        assertNull(AppApplication.loginUserVo);
        assertNull(LocalDataUtil.getInstance().getLoginUserVo());
        assertEquals("", LocalDataUtil.getInstance().getAccessToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(close).getNextStartedActivity().getComponent().getClassName());

        // Back on the tabs, signed out: the service tab in place of 我的, and a tap on another tab shows it.
        shadowOf(Looper.getMainLooper()).idle(); // the sign-out reaches the stopped tabs
        // Restarting and resuming the stopped tabs shows them signed out: tab_service is selected,
        // and tab_module still opens and shows "检查预约".
        home.restart().resume();
        assertTrue(tabs.findViewById(R.id.tab_service).isSelected());
        tabs.findViewById(R.id.tab_module).performClick();
        assertTrue(tabs.findViewById(R.id.tab_module).isSelected());
        assertTrue(MyPlatform.shown(tabs.findViewById(R.id.main_container)).contains("检查预约"));
    }
}
