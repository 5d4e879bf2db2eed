/*
 * Signs a user in against a local PlatformServer, stores that user's details and opens the home
 * tabs. It then taps 健康监测 and checks that the started DetectingGridActivity was given the user's
 * certificate number and name. The server's residentHpiList is empty, and the server is stopped
 * after each test.
 */
package com.dallavan.hcn.pub.fragment;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.TPreferences;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dalroro.healthy.view.index.detect.DetectingGridActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Health monitoring opened from the service tab for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class HealthMonitoringFromHomeTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // An earlier test may leave a person stored, so it is cleared and the user set below is
        // the only one.
        LocalDataUtil.getInstance().clearPersonInfo();
        server = PlatformServer.start("{\"accounts\":[{\"loginName\":\"13800000001\",\"pwd\":\"123456\",\"id\":\"u1\",\"roleId\":\"patient\"}],"
                + "\"pcn.appPcnHpiService residentHpiList\":[]}");
        // The signed-in account becomes the login user before the tabs open.
        LocalDataUtil.getInstance().setLoginUserVo((LoginUserVo) MyPlatform.login().data);
        LocalDataUtil.getInstance().setUserInfo(JSON.parseObject("{\"personName\":\"张三\",\"mpiId\":\"m0\",\"avatar\":\"\","
                + "\"dob\":\"1990-01-01\",\"sex\":\"1\",\"phoneNo\":\"13800000001\","
                + "\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"330100199001010011\"}}", UserInfoVo.class));
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    @Test
    public void monitoringOpensForTheSignedInUser() throws Exception {
        TPreferences.getInstance().setStringData("first", "1");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        MyPlatform.tapWord(tabs.getWindow().getDecorView(), "健康监测");
        // The activity start is polled for, since it may follow asynchronous work after the tap.
        waitUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(DetectingGridActivity.class.getName(), opened.getComponent().getClassName());
        // The idcard extra is the certificate number from the user info set up above, and the
        // title is the person's name.
        assertEquals("330100199001010011", opened.getStringExtra("idcard"));
        assertEquals("张三", opened.getStringExtra("title"));
    }
}
