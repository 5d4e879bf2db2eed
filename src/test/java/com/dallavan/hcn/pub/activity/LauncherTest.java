/*
 * Starts the app from its launch intent against a server seeded with one account, the device's
 * user info, a notification count and one news item. On a first run the main tabs finish at once
 * and start the guide; its go-in button stores "first" = "1" and starts the tabs, which later
 * launches open directly. signInFrom marks the guide as seen, taps a tab while signed out, and
 * takes the sign-in intent that tab started for a result. It then fills in and submits the sign-in
 * screen and hands that screen's result back to the same tabs, which the tests then check for the
 * user's name and rows.
 */
package com.dallavan.hcn.pub.activity;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.guide.GuideActivity;
import com.dallavan.hcn.pub.fragment.MyFragment;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The start: the guide on a first run, the home tabs after it, and signing in from the "my" and messages tabs. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Server for the current test, started in setUp and stopped in tearDown.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the stored person info first, so no user from an earlier test is signed in when
        // the tabs are built.
        LocalDataUtil.getInstance().clearPersonInfo();
        // The device row's user supplies the name 张三 and the certified flag shown as 已实名认证 under
        // 我的; the notification row gives the single 医生通知 row.
        server = PlatformServer.start("{\"accounts\":[{\"loginName\":\"13800000001\",\"pwd\":\"e10adc3949ba59abbe56e057f20f883e\","
                + "\"id\":\"u1\",\"userId\":\"u1\",\"roleId\":\"patient\"}],"
                + "\"hcn.device getAppInfoByDevice\":[{\"owner\":\"13800000001\",\"user\":{\"personName\":\"张三\",\"mpiId\":\"m0\",\"avatar\":\"\",\"certified\":\"1\"},"
                + "\"properties\":{}}],"
                + "\"hcn.notification getAllNotificationCount\":[{\"owner\":\"13800000001\",\"notificationType\":\"49\",\"businessName\":\"医生通知\",\"count\":2}],"
                + "\"pcn.pcnHealthNewsService getPcnHealthNewsListForApp\":[{\"category\":\"0\",\"title\":\"春季养生\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    private static Intent launcher() {
        // The intent the package manager reports for launching this app, the same one a launcher
        // would send.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void aFirstRunShowsTheGuideWhoseGoInOpensTheHomeTabs() throws Exception {
        MainTabActivity first = Robolectric.buildActivity(MainTabActivity.class, launcher()).setup().get();
        // On a first run the tabs finish at once instead of staying open.
        assertTrue(first.isFinishing());
        Intent toGuide = shadowOf(first).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
        // Defaulting to 0 makes a missing flag extra fail the assert.
        assertEquals(1, toGuide.getIntExtra("flag", 0));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        ViewPager pages = guide.findViewById(R.id.pager);
        // Pages are set without smooth scrolling, and the main looper is idled after each one so
        // its page-change work runs before the next page.
        for (int page = 1; page <= 2; page++) { // swiped through, page by page
            pages.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        guide.findViewById(R.id.goIn).performClick();
        // Going in stores "first" = "1", the same value signInFrom and other tests set to skip the
        // guide.
        assertEquals("1", TPreferences.getInstance().getStringData("first"));
        Intent toTabs = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), toTabs.getComponent().getClassName());

        // Later runs open the tabs at once; the service tab shows the stand-in's news.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, launcher()).setup().get();
        View none = tabs.findViewById(R.id.tv_healthnew_none);
        // The news list becomes visible and its empty placeholder is hidden only after the news
        // answer arrives, hence the wait.
        waitUntil(() -> tabs.findViewById(R.id.tv_healthnew).getVisibility() == View.VISIBLE && none.getVisibility() == View.GONE);
    }

    /** The home tabs, signed out, and signing in from {@code tab} as its tap asks. */
    private static MainTabActivity signInFrom(int tab) throws Exception {
        // Skips the guide so the launch stays on the tabs.
        TPreferences.getInstance().setStringData("first", "1");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, launcher()).setup().get();
        tabs.findViewById(tab).performClick();
        // The tab started sign-in for a result, and that same intent is passed back to
        // receiveResult below so the result matches its request.
        Intent toLogin = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // Granted before the sign-in screen is built, so it is created with the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_user)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // Sign-in finishes only after the server answers, hence the wait.
        waitUntil(login::isFinishing);
        // The separately built sign-in screen's result code and intent are delivered to the tabs
        // by hand.
        shadowOf(tabs).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Drains the main looper so the work queued after the result runs before the caller checks
        // the tabs.
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    @Test
    public void signingInFromTheMyTabShowsTheSignedInUser() throws Exception {
        MainTabActivity tabs = signInFrom(R.id.tab_my);
        // The tab tapped while signed out stays selected after signing in.
        assertTrue(tabs.findViewById(R.id.tab_my).isSelected());
        assertEquals("张三", ((TextView) tabs.findViewById(R.id.tv_name)).getText().toString());
    }

    /** The messages tab, whose first load the stand-in refused while signed out, shows the user's rows once signed in there; 我的 then shows the user. */
    @Test
    public void signingInFromTheMessagesTabShowsItsRows() throws Exception {
        MainTabActivity tabs = signInFrom(R.id.tab_msg);
        assertTrue(tabs.findViewById(R.id.tab_msg).isSelected());
        // The rows load asynchronously after sign-in, so each poll lays the window out again and
        // requires exactly one visible 医生通知 row with a height.
        waitUntil(() -> {
            MyPlatform.layout(tabs.getWindow().getDecorView());
            ArrayList<View> rows = new ArrayList<>();
            tabs.getWindow().getDecorView().findViewsWithText(rows, "医生通知", View.FIND_VIEWS_WITH_TEXT);
            return rows.size() == 1 && rows.get(0).isShown() && rows.get(0).getHeight() > 0;
        });
        ArrayList<View> error = new ArrayList<>();
        tabs.getWindow().getDecorView().findViewsWithText(error, "加载失败，点击重试", View.FIND_VIEWS_WITH_TEXT);
        // No 加载失败，点击重试 text may be left from the load made while signed out.
        assertTrue(error.isEmpty());

        tabs.findViewById(R.id.tab_my).performClick();
        // The 我的 tab's fragment, found by type among the tab fragments.
        View my = tabs.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyFragment).findFirst().get().getView();
        assertEquals("张三", MyPlatform.shown(my.findViewById(R.id.tv_name)));
        assertEquals("已实名认证", MyPlatform.shown(my.findViewById(R.id.tvAuther)));
    }
}
