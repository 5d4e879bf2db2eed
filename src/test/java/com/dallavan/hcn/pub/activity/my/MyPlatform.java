package com.dallavan.hcn.pub.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The "my" tests' stand-in: started on the test's data with user 13800000001 (123456) signed in. */
public final class MyPlatform {
    public static final String ACCOUNT = "{\"loginName\":\"13800000001\",\"pwd\":\"123456\",\"id\":\"u1\",\"roleId\":\"patient\"}";

    private MyPlatform() {
    }

    /** data: the data file's keys after "accounts" (may be empty). */
    public static PlatformServer start(String data) throws Exception {
        LocalDataUtil.setAccessToken("");
        PlatformServer server = PlatformServer.start("{\"accounts\":[" + ACCOUNT + "]" + (data.isEmpty() ? "" : "," + data) + "}");
        HashMap<String, Object> params = new HashMap<>();
        params.put("tenantId", "hcn.hlbe");
        params.put("loginName", "13800000001");
        params.put("rid", "patient");
        params.put("forAccessToken", true);
        params.put("pwd", "123456");
        params.put("loginType", "1");
        assertEquals(1, HttpApi2.login(LoginUserVo.class, "login", params).statue);
        return server;
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
