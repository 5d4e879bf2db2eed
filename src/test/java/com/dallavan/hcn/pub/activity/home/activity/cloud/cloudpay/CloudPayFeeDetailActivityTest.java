/*
 * Opens the detail screen of a paid cloud pharmacy order the way the paid list opens it, with the
 * chosen order and an empty list model in the intent. Before each test the platform server is
 * started with two detail records, and it is stopped afterwards. The one test waits for the
 * prescription list to fill and then checks the header (name, total, refund status and number) and
 * the first drug row of the first prescription.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.CloudPayedMianVo;

import com.dallavan.hcn.pub.activity.my.MyPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A paid cloud pharmacy order's detail, opened as the paid list opens it, from the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudPayFeeDetailActivityTest {
    /**
     * Started fresh by each test's setup and stopped in its teardown, so no records carry over
     * between tests.
     */
    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        // O2 comes first on purpose: seeing O1's values on screen shows the detail follows the
        // order id passed in, not the first record. The totals agree: 2 boxes × 33.4 = 66.8.
        platform = PlatformServer.start("{\"pcn.cloudPayService getAlreadyCloudPayDetail\":["
                + "{\"orderId\":\"O2\",\"name\":\"Other\",\"totalPrice\":1},"
                + "{\"orderId\":\"O1\",\"name\":\"Li Si\",\"totalPrice\":66.8,\"balancePrice\":66.8,\"refundNumber\":\"R77\","
                + "\"prescriptionList\":[{\"feeTypeName\":\"西药处方\",\"prescriptionType\":\"1\",\"medicineList\":["
                + "{\"drugName\":\"布洛芬\",\"specification\":\"0.2g*20\",\"quantity\":\"2\",\"doseUnit\":\"盒\",\"price\":33.4}]}]}]}");
    }

    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
    }

    /**
     * Reads a TextView's text under root; a missing id fails as a NullPointerException rather than
     * an assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aRefundedOrderShowsItsRefundAndItsPrescriptionsDrugs() throws Exception {
        CloudPayedMianVo.PrescriptionInfoListBean order = new CloudPayedMianVo.PrescriptionInfoListBean();
        order.setOrderId("O1");
        // payStatus 1 together with O1's refundNumber is the case this test expects to show as
        // refunded.
        order.setPayStatus(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudPayFeeDetailActivity.class)
                .putExtra("Key1", order).putExtra("Key2", new CloudPayedMianVo());
        // setup() takes the activity through create, start and resume, so its detail request is
        // sent before the wait below.
        CloudPayFeeDetailActivity activity = Robolectric.buildActivity(CloudPayFeeDetailActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        RecyclerView groups = activity.findViewById(R.id.recyclerView);
        // Runs at most 250 × 20 ms, about 5 s, idling the main looper each time so the posted
        // reply can fill the adapter. If nothing arrives it falls through, and the assertions
        // below fail.
        for (int i = 0; i < 250 && groups.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Lays the list out so its rows exist as child views; before this, getChildAt(0) would
        // have nothing to return.
        MyPlatform.layout(groups);

        assertEquals("Li Si", text(screen, R.id.tv_user_name));
        // 66.8 is shown with two decimals after a full-width yuan sign, while the drug row below
        // uses the narrow ¥.
        assertEquals("￥66.80", text(screen, R.id.tv_total_money));
        assertEquals("已退款", text(screen, R.id.tv_pay_status));
        assertEquals("R77", text(screen, R.id.tv_pay_back_num));
        View prescription = groups.getChildAt(0);
        assertEquals("西药处方", text(prescription, R.id.tv_name));
        // layAppItem holds one child view per drug of the prescription, in list order.
        View drug = ((ViewGroup) prescription.findViewById(R.id.layAppItem)).getChildAt(0);
        assertEquals("布洛芬", text(drug, R.id.tv_name));
        assertEquals("¥33.40", text(drug, R.id.tv_money));
    }
}
