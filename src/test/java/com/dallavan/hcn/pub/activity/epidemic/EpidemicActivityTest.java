/*
 * Tests the epidemic entry on the module tab and EpidemicActivity's options against a server
 * primed with two named links and a health card query that knows one certificate number.
 * epidemicEntry signs in, opens MainTabActivity, taps the seventh module and returns the intent it
 * started. The first test calls it twice, changing the user's certificate number between calls, to
 * see both routes. choose taps an entry and then an option inside the popup it opened. The second
 * test checks which link each option starts, or the toast when none does.
 */
package com.dallavan.hcn.pub.activity.epidemic;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.app.tanklib.TPreferences;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The epidemic check-in, from the module tab's 疫情防控: a person whose health card the card service
 * holds gets the check-in, one it doesn't the health card's application page; each option opens the
 * page the epidemic service links under its name.
 */
@RunWith(RobolectricTestRunner.class)
public class EpidemicActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Only two links exist; the tv_report option checked last starts none and falls back to a
        // toast.
        server = MyPlatform.start("\"epidemic/links\":["
                + "{\"outLinkName\":\"新冠肺炎防控健康码申领\",\"outLinkUrl\":\"https://links.example/xg/apply\"},"
                + "{\"outLinkName\":\"新冠肺炎防控健康信息申报\",\"outLinkUrl\":\"https://links.example/xg/info\"}],"
                + "\"ehc/ehealthcard/query\":[{\"id_type\":\"01\",\"id_no\":\"110105199003071234\",\"ehealthCardId\":\"e1\"}]");
        UserInfoVo user = new UserInfoVo();
        user.personName = "张三";
        user.mpiId = "m0";
        user.certificate.certificateType = "01";
        user.phoneNo = "13800000001";
        // The certificate type and number equal the card query's id_type and id_no, so this user
        // is expected to reach the check-in screen.
        user.certificate.certificateNo = "110105199003071234";
        LocalDataUtil.getInstance().setUserInfo(user);
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    private static void choose(EpidemicActivity screen, int entry, int option) {
        screen.findViewById(entry).performClick();
        // The latest popup window is taken to be the one the entry just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(option).performClick();
    }

    /** The module tab's 疫情防控, tapped; the screen it opens. */
    private static Intent epidemicEntry() throws Exception {
        MyPlatform.signIn();
        TPreferences.getInstance().setStringData("first", "1");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_module).performClick();
        // The module tab is expected as fragment index 1, whose view is the RecyclerView itself.
        RecyclerView modules = (RecyclerView) tabs.getSupportFragmentManager().getFragments().get(1).getView();
        MyPlatform.layout(modules);
        // Child 6 is checked by its label first, so a change in module order fails here rather
        // than tapping the wrong module.
        assertEquals("疫情防控", ((TextView) modules.getChildAt(6).findViewById(R.id.indexText)).getText().toString());
        modules.getChildAt(6).performClick();
        // The choice of screen comes only after the card query answers, so the started activity is
        // awaited.
        waitUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        return shadowOf(tabs).getNextStartedActivity();
    }

    @Test
    public void aPersonWithAHealthCardGetsTheCheckInAndOneWithoutGetsTheCardsApplication() throws Exception {
        assertEquals(EpidemicActivity.class.getName(), epidemicEntry().getComponent().getClassName());

        // The second pass is expected to see this number, which the card query does not hold, and
        // so to take the application route.
        AppApplication.userInfoVo.certificate.certificateNo = "110105199003079999";
        Intent page = epidemicEntry();
        assertEquals(EpidemicWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("电子健康卡", page.getStringExtra("title"));
        // Without a card, the page opened is titled 电子健康卡 and uses the first link's URL.
        assertEquals("https://links.example/xg/apply", page.getStringExtra("url"));
    }

    @Test
    public void anOptionOpensItsLinkAndOneWithoutALinkSaysSo() throws Exception {
        EpidemicActivity screen = Robolectric.buildActivity(EpidemicActivity.class).setup().get();
        // The links arrive in the background; until then an option asks to try again.
        waitUntil(() -> {
            if (shadowOf(screen).peekNextStartedActivity() == null) {
                choose(screen, R.id.tv_XGFY, R.id.tv_appleForCode);
            }
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(EpidemicWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://links.example/xg/apply", page.getStringExtra("url"));
        assertEquals("健康码申领", page.getStringExtra("title"));

        choose(screen, R.id.tv_XGFY, R.id.tv_showCord);
        // The second option under tv_XGFY opens the second link's URL.
        assertEquals("https://links.example/xg/info", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));

        choose(screen, R.id.tv_SYFK, R.id.tv_report);
        // tv_report under tv_SYFK starts no page even after the links have loaded, and shows the
        // same toast the options show while loading.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("数据加载中，请重试", ShadowToast.getTextOfLatestToast());
    }
}
