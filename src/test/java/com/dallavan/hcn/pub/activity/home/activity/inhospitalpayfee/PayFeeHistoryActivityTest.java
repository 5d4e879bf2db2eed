/*
 * Opens the payment history of one hospital stay, passing the three extras the screen takes,
 * against a platform server holding two stays of h1 with their payments. The test polls until the
 * header shows a record code and lays the list out. It then checks that the rows are the chosen
 * stay's payments, each with its channel, fee and print state.
 */
package com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.InHosRecardVo;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The deposits paid for one hospital stay, opened as the deposit screen opens them, from the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayFeeHistoryActivityTest {
    /**
     * Started by PlatformServer.start with a complete JSON object, but stopped through
     * MyPlatform.stop.
     */
    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        // Both stays belong to h1 and to the same patient name, so only the record number tells
        // them apart: Z9 has one payment and Z1 has two.
        platform = PlatformServer.start("{\"hcn.inpatientQueue listPaymentHistory\":["
                + "{\"orgId\":\"h1\",\"inHospitalRecordNumber\":\"Z9\",\"patientName\":\"Li Si\",\"inHospitalRecordCode\":\"C9\","
                + "\"paymentRecord\":[{\"payAmount\":\"99\",\"paymentChannel\":\"现金\"}]},"
                + "{\"orgId\":\"h1\",\"inHospitalRecordNumber\":\"Z1\",\"patientName\":\"Li Si\",\"inHospitalRecordCode\":\"C1\","
                + "\"paymentRecord\":[{\"payAmount\":\"2000\",\"paymentChannel\":\"支付宝\",\"payedTime\":\"2026-12-01 09:00\",\"payPrintStatus\":\"1\"},"
                + "{\"payAmount\":\"500.5\",\"paymentChannel\":\"微信\",\"payedTime\":\"2026-12-03 10:00\",\"payPrintStatus\":\"0\"}]}]}");
    }

    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDepositsOfTheChosenStay() throws Exception {
        PMSelectHospitalVo hos = new PMSelectHospitalVo();
        hos.orgId = "h1";
        FamilyVo family = new FamilyVo();
        family.personName = "Li Si";
        InHosRecardVo stay = new InHosRecardVo();
        stay.setInHospitalRecordNumber("Z1");
        // The stay passed carries only the record number Z1, which must pick Z1's payments over
        // Z9's.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayFeeHistoryActivity.class)
                .putExtra("hos", hos).putExtra("family", family).putExtra("mInHosRecardVo", stay);
        PayFeeHistoryActivity activity = Robolectric.buildActivity(PayFeeHistoryActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Polls at most 250 times, 20 ms apart (about five seconds), idling the main looper each
        // time until the header holds a record code. The loop ends without failing, leaving the
        // assertions below to report a timeout.
        for (int i = 0; i < 250 && !text(activity.getWindow().getDecorView(), R.id.tv_hos_num).contains("C"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Lays the list out so its rows exist as children before they are read.
        MyPlatform.layout(list);

        // The header shows C1, the code of the chosen stay, not C9.
        assertEquals("住院号码  C1", text(activity.getWindow().getDecorView(), R.id.tv_hos_num));
        assertEquals("支付宝", text(list.getChildAt(0), R.id.tv_name));
        // Amounts show with two decimals: 2000 becomes ￥2000.00 and 500.5 becomes ￥500.50.
        assertEquals("￥2000.00", text(list.getChildAt(0), R.id.tv_fee));
        // payPrintStatus 1 reads as already printed, and 0 as the action to print.
        assertEquals("已打印押金单", text(list.getChildAt(0), R.id.tv_result));
        assertEquals("￥500.50", text(list.getChildAt(1), R.id.tv_fee));
        assertEquals("打印押金单", text(list.getChildAt(1), R.id.tv_result));
    }
}
