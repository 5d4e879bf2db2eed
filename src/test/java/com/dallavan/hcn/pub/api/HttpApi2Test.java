/*
 * Signs in through HttpApi2 against a PlatformServer started on this machine from a JSON
 * description of accounts and per-call records. Later calls then carry the token that sign-in
 * stored. Each test starts signed out, with the stored token emptied, and against a fresh server
 * that is stopped afterwards. Results come back as ResultModel; the tests expect statue 1 on
 * success, 3 for a refused sign-in and -6 for a refused token.
 */
package com.dallavan.hcn.pub.api;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Sign-in through HttpApi2 to the platform stand-in and back, as LoginActivity signs in. */
@RunWith(RobolectricTestRunner.class)
public class HttpApi2Test {

    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        LocalDataUtil.setAccessToken("");
        // Family records carry an owner login, and only the first belongs to the account that
        // signs in.
        platform = PlatformServer.start("{\"accounts\":[{\"loginName\":\"13800000001\",\"pwd\":\"123456\",\"id\":\"u1\",\"roleId\":\"patient\"}],"
                + "\"hcn.person getFamilyMemberList\":[{\"owner\":\"13800000001\",\"personName\":\"Li Si\",\"mpiId\":\"m1\"},"
                + "{\"owner\":\"13900000002\",\"personName\":\"Wang Wu\",\"mpiId\":\"m2\"}]}");
    }

    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
    }

    private static ResultModel login(String loginName, String pwd) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tenantId", "hcn.hlbe");
        params.put("loginName", loginName);
        params.put("rid", "patient");
        params.put("forAccessToken", true);
        params.put("pwd", pwd);
        params.put("loginType", "1");
        return HttpApi2.login(LoginUserVo.class, "login", params);
    }

    private static ResultModel family() {
        List<Object> list = new ArrayList<>();
        list.add(true);
        // The call's arguments are this list, which holds just true.
        return HttpApi2.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", list);
    }

    @Test
    public void signInHandsBackTheAccountAndATokenThatLaterCallsCarry() {
        ResultModel result = login("13800000001", "123456");

        assertEquals(1, result.statue);
        assertEquals("u1", ((LoginUserVo) result.data).id);
        ResultModel members = family();
        assertEquals(1, members.statue);
        List<?> list = (List<?>) members.list;
        // Only one of the two family records comes back, because the other is owned by another
        // login.
        assertEquals(1, list.size());
        assertEquals("Li Si", ((FamilyVo) list.get(0)).personName);
    }

    @Test
    public void aWrongPasswordOrAnUnknownUserIsRefusedWithItsMessage() {
        ResultModel wrong = login("13800000001", "654321");
        ResultModel unknown = login("13700000000", "123456");

        assertEquals(3, wrong.statue);
        assertEquals("密码不正确", wrong.message);
        assertEquals(3, unknown.statue);
        assertEquals("用户ID不存在", unknown.message);
        // Neither refused sign-in leaves a token stored.
        assertEquals("", LocalDataUtil.getInstance().getAccessToken());
    }

    @Test
    public void aPasswordWithAQuoteAndABackslashSignsIn() throws Exception {
        // Stopped before a new server is started with the single account below.
        platform.stop();
        // In the JSON the password reads 12\"3\\4, which parses to the same 12"3\4 that the Java
        // literal below holds.
        platform = PlatformServer.start("{\"accounts\":[{\"loginName\":\"13800000001\",\"pwd\":\"12\\\"3\\\\4\",\"id\":\"u1\",\"roleId\":\"patient\"}]}");

        assertEquals(1, login("13800000001", "12\"3\\4").statue);
    }

    @Test
    public void afterSignOutTheTokenIsRefused() {
        login("13800000001", "123456");

        assertEquals(1, HttpApi2.logout(NullModel.class, "logon/logout").statue);
        // After logout the same call, with no arguments, is refused with -6.
        assertEquals(-6, HttpApi2.parserData(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", null).statue);
    }
}
