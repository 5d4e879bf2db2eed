/*
 * Builds the paid-bill detail screen directly from an intent carrying the invoice, the paid
 * record, the hospital and the family member. The test then checks the totals, the fee groups and
 * an opened drug's description. The server is started with a complete JSON object through
 * PlatformServer.start rather than MyPlatform.start, and no one is signed in. The screen loads the
 * detail asynchronously, so the test waits on the group list before reading it.
 */
package com.dallavan.hcn.pub.activity.home.activity.PmPay;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedInvoiceListBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedMianVo;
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

/** A paid outpatient bill's detail, opened as the paid list opens it, against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayFeeDetailActivityTest {
    /**
     * Started before each test and stopped after it through MyPlatform.stop.
     */
    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        // Both entries share org and patient. The INV2 entry has a different userName and an empty
        // record, so the assertions show that the screen takes the INV1 entry. dec (80.5) and
        // payAmount (30.5) differ so that the two total fields can be told apart.
        platform = PlatformServer.start("{\"hcn.diagnosisPayTrade getFeeDetail\":["
                + "{\"orgId\":\"h1\",\"mpiId\":\"m1\",\"invoiceNumber\":\"INV2\",\"userName\":\"Other\",\"dec\":9,\"payAmount\":9,\"record\":[]},"
                + "{\"orgId\":\"h1\",\"mpiId\":\"m1\",\"invoiceNumber\":\"INV1\",\"userName\":\"Li Si\",\"dec\":80.5,\"payAmount\":30.5,"
                + "\"payType\":\"支付宝\",\"record\":["
                + "{\"feeTypeCode\":\"1\",\"feeTypeName\":\"西药费\",\"totalFee\":50.5,\"details\":[{\"itemName\":\"阿莫西林\",\"dosage\":\"0.5\","
                + "\"dosageUnit\":\"g\",\"days\":\"3\",\"frequency\":\"1粒\",\"usage\":\"口服\",\"price\":50.5}]},"
                + "{\"feeTypeCode\":\"5\",\"feeTypeName\":\"检查费\",\"totalFee\":30,\"details\":[{\"itemName\":\"血常规\",\"dosage\":\"1\","
                + "\"dosageUnit\":\"次\",\"price\":30}]}]}]}");
    }

    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
    }

    /**
     * Reads the text of the TextView with this id under root. It fails with a ClassCastException
     * if the view is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBillsTotalsAndItsFeeGroupsWithTheirItemsByKind() throws Exception {
        PayedInvoiceListBeanVo invoice = new PayedInvoiceListBeanVo();
        invoice.setInvoiceNumber("INV1");
        invoice.setPayStatus("0");
        PayedMianVo payed = new PayedMianVo();
        payed.setPatientCode("P1");
        PMSelectHospitalVo hos = new PMSelectHospitalVo();
        hos.orgId = "h1";
        FamilyVo family = new FamilyVo();
        family.mpiId = "m1";
        // The extra keys Key1, Key2, hos and family are what the activity reads. The invoice
        // number, org and patient come from them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayFeeDetailActivity.class)
                .putExtra("Key1", invoice).putExtra("Key2", payed).putExtra("hos", hos).putExtra("family", family);
        PayFeeDetailActivity activity = Robolectric.buildActivity(PayFeeDetailActivity.class, intent).setup().get();
        RecyclerView groups = activity.findViewById(R.id.recyclerView);
        // Two groups, one for each record entry.
        MyPlatform.waitUntil(() -> groups.getAdapter().getItemCount() == 2);
        MyPlatform.layout(groups);

        assertEquals("Li Si", text(activity.getWindow().getDecorView(), R.id.tv_user_name));
        // The dec total and the own-pay amount are shown with two decimals.
        assertEquals("￥80.50", text(activity.getWindow().getDecorView(), R.id.tv_total_money));
        assertEquals("￥30.50", text(activity.getWindow().getDecorView(), R.id.tv_own_pay_fee));
        assertEquals("已支付", text(activity.getWindow().getDecorView(), R.id.tv_pay_status));
        View drugs = groups.getChildAt(0);
        assertEquals("西药费", text(drugs, R.id.tv_name));
        assertEquals("￥50.50", text(drugs, R.id.tv_price));
        assertEquals("检查费", text(groups.getChildAt(1), R.id.tv_name));

        // A tap opens the group: the drug shows its dosage and usage.
        drugs.findViewById(R.id.groupView).performClick();
        // The inner list fills only after the tap, so the test waits for its single row.
        MyPlatform.waitUntil(() -> ((RecyclerView) groups.getChildAt(0).findViewById(R.id.recyclerView_item)).getChildCount() == 1);
        View drug = ((RecyclerView) groups.getChildAt(0).findViewById(R.id.recyclerView_item)).getChildAt(0);
        assertEquals("阿莫西林", text(drug, R.id.tv_name));
        // Assembled from dosage and dosageUnit (0.5g), then 一天 days 次 (一天3次), then 一次 and
        // frequency (一次1粒), then usage, with two spaces between parts.
        assertEquals("0.5g  一天3次  一次1粒  口服", text(drug, R.id.tv_describe));
        // The item fee uses the half-width ¥, while the group price above uses the full-width ￥.
        assertEquals("¥50.50", text(drug, R.id.tv_fee));
    }
}
