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
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the guide on a first run, the home tabs after it, and signing in from the "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        LocalDataUtil.getInstance().clearPersonInfo();
        server = PlatformServer.start("{\"accounts\":[{\"loginName\":\"13800000001\",\"pwd\":\"e10adc3949ba59abbe56e057f20f883e\","
                + "\"id\":\"u1\",\"userId\":\"u1\",\"roleId\":\"patient\"}],"
                + "\"hcn.device getAppInfoByDevice\":[{\"owner\":\"13800000001\",\"user\":{\"personName\":\"张三\",\"mpiId\":\"m0\",\"avatar\":\"\"},"
                + "\"properties\":{}}],"
                + "\"pcn.pcnHealthNewsService getPcnHealthNewsListForApp\":[{\"category\":\"0\",\"title\":\"春季养生\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void aFirstRunShowsTheGuideWhoseGoInOpensTheHomeTabs() throws Exception {
        MainTabActivity first = Robolectric.buildActivity(MainTabActivity.class, launcher()).setup().get();
        assertTrue(first.isFinishing());
        Intent toGuide = shadowOf(first).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
        assertEquals(1, toGuide.getIntExtra("flag", 0));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        ViewPager pages = guide.findViewById(R.id.pager);
        for (int page = 1; page <= 2; page++) { // swiped through, page by page
            pages.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        guide.findViewById(R.id.goIn).performClick();
        assertEquals("1", TPreferences.getInstance().getStringData("first"));
        Intent toTabs = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), toTabs.getComponent().getClassName());

        // Later runs open the tabs at once; the service tab shows the stand-in's news.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, launcher()).setup().get();
        View none = tabs.findViewById(R.id.tv_healthnew_none);
        waitUntil(() -> tabs.findViewById(R.id.tv_healthnew).getVisibility() == View.VISIBLE && none.getVisibility() == View.GONE);
    }

    @Test
    public void signingInFromTheMyTabShowsTheSignedInUser() throws Exception {
        TPreferences.getInstance().setStringData("first", "1");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, launcher()).setup().get();
        tabs.findViewById(R.id.tab_my).performClick();
        Intent toLogin = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_user)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(login::isFinishing);
        shadowOf(tabs).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(tabs.findViewById(R.id.tab_my).isSelected());
        assertEquals("张三", ((TextView) tabs.findViewById(R.id.tv_name)).getText().toString());
    }
}
