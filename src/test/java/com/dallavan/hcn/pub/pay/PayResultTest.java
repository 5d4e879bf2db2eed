/*
 * Gives PayResult three answer strings and checks its two getters. Each field sits in braces after
 * its key, and fields are separated by semicolons. The getters return what is inside the braces,
 * without the braces.
 */
package com.dallavan.hcn.pub.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Alipay's answer string is split into the status the pay screens switch on and the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayResultTest {

    @Test
    public void readsStatusAndResult() {
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={out_trade_no=\"T1\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        // The inner quotes and ampersands of the result are kept as they are.
        assertEquals("out_trade_no=\"T1\"&success=\"true\"", paid.getResult());

        PayResult cancelled = new PayResult("resultStatus={6001};memo={用户取消};result={}");
        assertEquals("6001", cancelled.getResultStatus());
        // Empty braces give an empty string, not null.
        assertEquals("", cancelled.getResult());
    }

    @Test
    public void emptyAnswerHasNoStatus() {
        // Empty or null input leaves the fields null rather than throwing.
        assertNull(new PayResult("").getResultStatus());
        assertNull(new PayResult(null).getResult());
    }
}
