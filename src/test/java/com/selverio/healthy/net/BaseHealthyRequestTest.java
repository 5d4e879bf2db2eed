/*
 * Feeds answer JSON straight to BaseHealthyRequest.checkResponseState and checks both its success
 * flag and what it writes into a fresh ALDResult.
 */
package com.selverio.healthy.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selverio.android.common.netv2.ALDResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** How the monitoring service's answer codes become results the screens act on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseHealthyRequestTest {

    /**
     * Each check gets a new ALDResult, so fields set by one answer cannot carry into the next; the
     * returned result is what the caller inspects further.
     */
    private static ALDResult check(BaseHealthyRequest request, String json, boolean success) throws Exception {
        ALDResult result = new ALDResult();
        assertEquals(success, request.checkResponseState(new JSONObject(json), result));
        return result;
    }

    @Test
    public void answerCodesMapToResults() throws Exception {
        BaseHealthyRequest request = new BaseHealthyRequest(RuntimeEnvironment.getApplication(), null);
        // Success is code "0" in the answer but "1" in the result.
        assertEquals("1", check(request, "{\"code\":\"0\"}", true).getCode());

        // Code -10 means the login expired whatever msg says, and the message is replaced by a
        // fixed one.
        ALDResult expired = check(request, "{\"code\":\"-10\",\"msg\":\"x\"}", false);
        assertTrue(expired.isNeedLogin());
        assertEquals("登陆已过期，请重新登陆", expired.getErrorMsg());

        ALDResult badParams = check(request, "{\"code\":\"1\"}", false);
        assertEquals("-2", badParams.getCode());
        assertFalse(badParams.isNeedLogin());

        // "no signed doctor" is an empty result, not a failure the screens report
        assertEquals("0", check(request, "{\"code\":\"-1\",\"msg\":\"未找到签约中或已签约的医生\"}", false).getCode());
        // For -1 the msg text decides: no msg gives the invalid-parameter message, and the
        // lost-user text asks for login again.
        assertEquals("请求参数无效", check(request, "{\"code\":\"-1\"}", false).getErrorMsg());
        ALDResult lost = check(request, "{\"code\":\"-1\",\"msg\":\"无法获取当前用户信息，可能是登陆已过期，请检查后重试。\"}", false);
        assertTrue(lost.isNeedLogin());
    }
}
