/*
 * Robolectric tests of UserAppInfoStorage: a saved UserAppInfo must come back from storage once
 * the static singleInfo cache is emptied by reflection, an update must overwrite only the fields
 * it sets, and after a clear the read builds a default info from UserBusinessManager's user id.
 * setUp clears the stored info first, so no test sees another's data.
 */
package cn.belvatix.android.thermometer.user.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.AppFlag;
import cn.belvatix.be.model.UserAppInfo;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The thermometer app's user info survives in its preferences and merges only given fields. */
@RunWith(RobolectricTestRunner.class)
public class UserAppInfoStorageTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        UserAppInfoStorage.clearUserAppInfo(context);
    }

    /** Drops the in-memory copy, as a new process would, so the next read comes from storage. */
    private static void forgetCache() throws Exception {
        // Depends on the private static field's name; renaming it makes this throw
        // NoSuchFieldException.
        Field f = UserAppInfoStorage.class.getDeclaredField("singleInfo");
        f.setAccessible(true);
        // The receiver is null because the field is static.
        f.set(null, null);
    }

    @Test
    public void storedInfoReadsBackAfterARestart() throws Exception {
        UserAppInfo info = new UserAppInfo();
        info.setId(7);
        info.setUserId(42);
        info.setAppFlag(AppFlag.FEMOMETER.getValue());
        info.setPhoneId("13800000000");
        info.setCarrier("CMCC");
        UserAppInfoStorage.saveUserAppInfo(context, info);
        forgetCache();

        UserAppInfo read = UserAppInfoStorage.getUserAppInfo(context);
        // A different instance shows the read came from storage, not from the cache.
        assertNotSame(info, read);
        assertEquals(7, read.getId());
        assertEquals(42, read.getUserId());
        assertEquals("13800000000", read.getPhoneId());
        assertEquals("CMCC", read.getCarrier());
    }

    @Test
    public void updateMergesOnlyGivenFieldsAndClearFallsBackToTheSignedInUser() throws Exception {
        UserAppInfo info = new UserAppInfo();
        info.setUserId(42);
        info.setWeixinId("wx");
        info.setQqId("qq");
        UserAppInfoStorage.saveUserAppInfo(context, info);

        UserAppInfo change = new UserAppInfo();
        change.setQqId("qq2");
        change.setWeiboId("");
        // change leaves userId and getWeixinId unset; the asserts below show those keep their
        // saved values while getQqId is replaced.
        UserAppInfoStorage.updataUserAppInfo(context, change);
        forgetCache();
        UserAppInfo read = UserAppInfoStorage.getUserAppInfo(context);
        assertEquals(42, read.getUserId());
        assertEquals("wx", read.getWeixinId());
        assertEquals("qq2", read.getQqId());

        UserAppInfoStorage.clearUserAppInfo(context);
        // The fallback takes its user id from this singleton, so it is set before the read and
        // reset to 0 at the end so later tests do not inherit it.
        UserBusinessManager.getInstance().setUserId(99);
        UserAppInfo fallback = UserAppInfoStorage.getUserAppInfo(context);
        assertEquals(99, fallback.getUserId());
        assertEquals(AppFlag.FEMOMETER.getValue(), fallback.getAppFlag());
        // A cleared store keeps none of the old fields.
        assertEquals(null, fallback.getQqId());
        UserBusinessManager.getInstance().setUserId(0);
    }
}
