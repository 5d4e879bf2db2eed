/*
 * Checks that AppApplication's static sign-in fields are rebuilt by onCreate from what
 * LocalDataUtil stored, and that clearInfo empties both the statics and the stored copy. The phone
 * number is kept through a sign-out.
 */
package com.dallavan.hcn.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signed-in user outlives the process through LocalDataUtil, and signing out forgets them in both places. */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void aSignedInUserComesBackOnCreateAndSignOutForgetsThem() {
        // The cast holds because Robolectric runs the app as TestAppApplication, a subclass of
        // AppApplication.
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        LoginUserVo login = new LoginUserVo();
        login.userId = "u1001";
        UserInfoVo user = new UserInfoVo();
        user.personName = "张三";
        user.mpiId = "mpi1001";
        // As LoginActivity keeps a sign-in.
        LocalDataUtil.getInstance().setPhone("13800000001");
        LocalDataUtil.setAccessToken("token-1");
        LocalDataUtil.getInstance().setLoginUserVo(login);
        LocalDataUtil.getInstance().setUserInfo(user);
        // Nulling the statics means the assertions after onCreate can only pass if the values were
        // read back from storage.
        AppApplication.loginUserVo = null;
        AppApplication.userInfoVo = null;

        app.onCreate();

        assertEquals("u1001", AppApplication.loginUserVo.userId);
        assertEquals("张三", AppApplication.userInfoVo.personName);
        assertEquals("token-1", AppApplication.accessToken);

        app.clearInfo();

        assertNull(AppApplication.loginUserVo);
        assertNull(AppApplication.userInfoVo);
        assertNull(LocalDataUtil.getInstance().getLoginUserVo());
        // A cleared token reads back as an empty string, not null.
        assertEquals("", LocalDataUtil.getInstance().getAccessToken());
        // Running onCreate a second time brings back no user, but the phone number stored before
        // sign-out is still there.
        app.onCreate();
        assertNull(AppApplication.loginUserVo);
        assertEquals("13800000001", AppApplication.phone);
    }
}
