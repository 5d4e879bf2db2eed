/*
 * Runs the outpatient-fees flow end to end under Robolectric against a PlatformServer that setUp
 * fills, before each test, with canned answers keyed by service and method. Each test reaches the
 * fees screen the way a user does, through a hospital page's service tile. It then reads the
 * unpaid and paid fragments' lists, opens a paid bill's detail, switches patient, or pays.
 * waitUntil polls until asynchronous answers reach the views, and layout makes a RecyclerView's
 * rows exist before getChildAt reads them. setUp and tearDown bracket every test, so each test
 * starts from a new server and a newly signed-in user.
 */
package com.dallavan.hcn.pub.activity.home.activity.PmPay;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static com.dallavan.hcn.pub.activity.my.MyPlatform.layout;
import static com.dallavan.hcn.pub.activity.my.MyPlatform.row;
import static com.dallavan.hcn.pub.activity.home.activity.PaymentPlatform.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.home.activity.PaymentPlatform;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.fragement.PayedFragMent;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.fragement.WaitPayFragMent;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalMainActivity;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Outpatient fees, opened from a hospital's page (service 0108): the user's, then a chosen
 * patient's, unpaid and paid bills at the nearest hospital offering the service, a paid bill's detail, and paying
 * unpaid visits through the platform's order and the Alipay stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OutpatientFeesTest {
    /**
     * The signed-in user's visits. F1 and F2 are payable (whetherpay true) and F9 is not, so the
     * payable sum is 12.5 + 30 = 42.5. F2 holds two merged groups, and together the payable visits
     * hold three (F1's one plus F2's two). F1's only detail item has no price, and F9 has neither
     * medicalDate nor feeTypeCode.
     */
    private static final String VISITS = "\"medicalInformation\":["
            + "{\"feeNo\":\"F1\",\"departmentName\":\"内科\",\"doctorName\":\"王一\",\"medicalDate\":\"2026-12-01\",\"totalCost\":12.5,\"whetherpay\":true,"
            + "\"mergingItems\":[{\"feeNo\":\"F1\",\"feeTypeCode\":\"1\",\"feeTypeName\":\"西药费\",\"mergingName\":\"西药\",\"mergingSubtotal\":12.5,"
            + "\"mergingCode\":1,\"detailsItems\":[{\"itemName\":\"阿莫西林\"}]}]},"
            + "{\"feeNo\":\"F9\",\"departmentName\":\"眼科\",\"doctorName\":\"赵九\",\"totalCost\":99,\"whetherpay\":false,"
            + "\"mergingItems\":[{\"feeNo\":\"F9\",\"mergingName\":\"检查\",\"mergingSubtotal\":99}]},"
            + "{\"feeNo\":\"F2\",\"departmentName\":\"外科\",\"doctorName\":\"李二\",\"medicalDate\":\"2026-12-02\",\"totalCost\":30,\"whetherpay\":true,"
            + "\"mergingItems\":[{\"feeNo\":\"F2\",\"feeTypeCode\":\"5\",\"feeTypeName\":\"检查费\",\"mergingName\":\"检查\",\"mergingSubtotal\":20},"
            + "{\"feeNo\":\"F3\",\"feeTypeCode\":\"6\",\"feeTypeName\":\"检验费\",\"mergingName\":\"检验\",\"mergingSubtotal\":10}]}]";
    /**
     * Set in setUp. tearDown stops it, and the payment test reads the orders it received through
     * records.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Several entries share a method but differ by orgId or mpiId, and the tests check that
        // only the matching one is shown. The h2 hospital lacks service 0108, so the fees screen
        // settles on h1. The m3 unpaid entry is the family member's. By default the paid list
        // shows INV1 alone, and after rbAll it shows INV2 and INV3. The fee detail's group totals,
        // 50.5 + 30, equal its dec of 80.5.
        server = PaymentPlatform.start("\"hcn.serviceOpen getOrgServiceList\":[{\"orgId\":\"h1\",\"serviceName\":\"自助缴费\",\"serviceCode\":\"0108\"}],"
                + "\"hcn.serviceOpen queryOrgByServiceCode\":[{\"orgId\":\"h2\",\"fullName\":\"眼科医院\",\"serviceCodes\":[\"0101\"]},"
                + "{\"orgId\":\"h1\",\"fullName\":\"市一医院\",\"serviceCodes\":[\"0108\"]}],"
                + "\"hcn.diagnosisPayTrade getUnpayedRecords\":[{\"orgId\":\"h1\",\"mpiId\":\"m2\",\"medicalInformation\":[]},"
                + "{\"orgId\":\"h1\",\"mpiId\":\"m3\",\"medicalInformation\":[{\"feeNo\":\"F7\",\"departmentName\":\"儿科\",\"doctorName\":\"孙七\","
                + "\"totalCost\":8,\"whetherpay\":true,\"mergingItems\":[{\"feeNo\":\"F7\",\"mergingName\":\"西药\",\"mergingSubtotal\":8}]}]},"
                + "{\"orgId\":\"h1\",\"mpiId\":\"m1\",\"patientCode\":\"P1\"," + VISITS + "}],"
                + "\"hcn.serviceOpen queryVerifynameProperty\":[],\"hcn.person supportCards\":\"\","
                + "\"hcn.person findFamilyMemberList\":[{\"personName\":\"李四\",\"mpiId\":\"m3\",\"sex\":\"1\",\"dob\":\"2018-01-01\","
                + "\"certified\":\"1\",\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"110101201801011234\"}}],"
                + "\"hcn.diagnosisPayTrade getPayedRecords\":["
                + "{\"orgId\":\"h1\",\"mpiId\":\"m2\",\"invoiceList\":[{\"invoiceNumber\":\"OTHER\",\"amount\":\"7\",\"invoiceStatus\":\"0\"}]},"
                + "{\"orgId\":\"h1\",\"mpiId\":\"m1\",\"executionType\":\"2\",\"invoiceList\":[{\"invoiceNumber\":\"INV2\",\"amount\":\"20\",\"invoiceStatus\":\"1\","
                + "\"costList\":[{\"mergingName\":\"检查\",\"execute\":\"放射科\"}]},{\"invoiceNumber\":\"INV3\",\"amount\":\"8\",\"invoiceStatus\":\"1\"}]},"
                + "{\"orgId\":\"h1\",\"mpiId\":\"m1\",\"patientCode\":\"P1\",\"invoiceList\":["
                + "{\"invoiceNumber\":\"INV1\",\"amount\":\"80.5\",\"invoiceStatus\":\"1\",\"costDate\":\"2026-12-01\"}]}],"
                + "\"hcn.diagnosisPayTrade getFeeDetail\":[{\"orgId\":\"h1\",\"mpiId\":\"m1\",\"invoiceNumber\":\"INV1\",\"userName\":\"张三\","
                + "\"dec\":80.5,\"payAmount\":80.5,\"record\":[{\"feeTypeCode\":\"1\",\"feeTypeName\":\"西药费\",\"totalFee\":50.5,"
                + "\"details\":[{\"itemName\":\"阿莫西林\",\"price\":50.5}]},{\"feeTypeCode\":\"5\",\"feeTypeName\":\"检查费\",\"totalFee\":30,"
                + "\"details\":[{\"itemName\":\"血常规\",\"price\":30}]}]}],"
                + "\"hcn.payTradeV2 getOrgPayInfo\":[{\"hospitalCode\":\"h1\",\"payType\":\"2\"}]");
    }

    @After
    public void tearDown() throws InterruptedException {
        // Waits for outstanding tasks before the next test starts, then clears the location
        // properties that start set.
        PaymentPlatform.stop(server);
    }

    /** The hospital page's service tile opens the fees screen, which finds the hospital and lists the bills. */
    private PmPayMainActivity openFees() throws Exception {
        HotHospitalVo hospital = new HotHospitalVo();
        hospital.orgId = "h1";
        hospital.fullName = "市一医院";
        // setup() drives the activity through create, start and resume, so its service request is
        // already sent when this returns.
        HospitalMainActivity page = Robolectric.buildActivity(HospitalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HospitalMainActivity.class).putExtra("vo", hospital)).setup().get();
        ViewGroup services = page.findViewById(R.id.hosOpenServiceApp);
        // The single getOrgServiceList entry gives exactly one tile. Clicking earlier would find
        // no child.
        waitUntil(() -> services.getChildCount() == 1);
        services.getChildAt(0).performClick();
        // Under Robolectric the click only records the intent, so the test builds the fees
        // activity from it itself.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PmPayMainActivity.class.getName(), opened.getComponent().getClassName());
        PmPayMainActivity fees = Robolectric.buildActivity(PmPayMainActivity.class, opened).setup().get();
        // The hospital name arrives asynchronously, so the wait must come before any assertion on
        // the screen.
        waitUntil(() -> "市一医院".equals(text(fees.getWindow().getDecorView(), R.id.tv_hospital_name)));
        // Because PaymentPlatform cleared the latest patient, the screen falls back to the
        // signed-in user.
        assertEquals("张三", text(fees.getWindow().getDecorView(), R.id.tv_family_number));
        return fees;
    }

    /**
     * Returns the view of the first attached fragment of the given type, or fails with its class
     * name if none is attached.
     */
    private static View page(PmPayMainActivity fees, Class<?> type) {
        for (Fragment f : fees.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type.getName());
    }

    @Test
    public void listsThePatientsUnpaidAndPaidBillsAndAPaidBillsDetail() throws Exception {
        PmPayMainActivity fees = openFees();
        RecyclerView unpaid = page(fees, WaitPayFragMent.class).findViewById(R.id.recyclerView);
        // Three rows, one for each of the user's visits, including the unpayable F9.
        waitUntil(() -> unpaid.getAdapter().getItemCount() == 3);
        layout(unpaid);
        // Payable visits first, each with its merged groups.
        assertEquals("内科 王一", text(unpaid.getChildAt(0), R.id.tv_name));
        assertEquals("\u00A512.50", text(unpaid.getChildAt(0), R.id.tv_money));
        assertEquals("外科 李二", text(unpaid.getChildAt(1), R.id.tv_name));
        // The inner list holds F2's two merged groups (F2 and F3).
        assertEquals(2, ((RecyclerView) unpaid.getChildAt(1).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("眼科 赵九", text(unpaid.getChildAt(2), R.id.tv_name));
        // F9 is unpayable, so it is listed last and shows its tv_remaind note.
        assertEquals(View.VISIBLE, unpaid.getChildAt(2).findViewById(R.id.tv_remaind).getVisibility());

        ((TabLayout) fees.findViewById(R.id.mTabLayout)).getTabAt(1).select();
        // This list's id is the lowercase recyclerview, unlike the unpaid fragment's recyclerView.
        RecyclerView paid = page(fees, PayedFragMent.class).findViewById(R.id.recyclerview);
        // Under the default filter only INV1 comes back.
        waitUntil(() -> paid.getAdapter().getItemCount() == 1);
        layout(paid);
        // The label and the number are separated by two spaces.
        assertEquals("发票号  INV1", text(paid.getChildAt(0), R.id.tv_invoice_number));
        assertEquals("\u00A580.50", text(paid.getChildAt(0), R.id.tv_fee));
        // The filter that the list shows (today's bills) is marked in the theme's colour.
        assertEquals(ContextCompat.getColor(fees, R.color.colorPrimaryDark),
                ((TextView) page(fees, PayedFragMent.class).findViewById(R.id.rbPayToday)).getCurrentTextColor());

        // The click only records the intent, and getNextStartedActivity consumes it.
        paid.getChildAt(0).findViewById(R.id.itemView).performClick();
        Intent next = shadowOf(fees).getNextStartedActivity();
        PayFeeDetailActivity detail = Robolectric.buildActivity(PayFeeDetailActivity.class, next).setup().get();
        RecyclerView groups = detail.findViewById(R.id.recyclerView);
        // One row for each entry in getFeeDetail's record array.
        waitUntil(() -> groups.getAdapter().getItemCount() == 2);
        layout(groups);
        // The bill's total is the sum of its groups' totals.
        assertEquals("￥80.50", text(detail.getWindow().getDecorView(), R.id.tv_total_money));
        // A totalFee of 50.5 is shown with two decimals as ￥50.50.
        assertEquals("￥50.50", text(groups.getChildAt(0), R.id.tv_price));
        assertEquals("￥30.00", text(groups.getChildAt(1), R.id.tv_price));

        // Another patient chosen: the unpaid list is theirs.
        fees.findViewById(R.id.tv_family_number).performClick();
        // Tapping the patient name starts the chooser, which is built from the recorded intent.
        ChoosePatientPersonActivity chooser = Robolectric.buildActivity(ChoosePatientPersonActivity.class, shadowOf(fees).getNextStartedActivity()).setup().get();
        RecyclerView members = chooser.findViewById(R.id.recyclerview);
        // The adapter may still be null until the member list loads, so it is checked first. One
        // row comes from findFamilyMemberList.
        waitUntil(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 1);
        layout(members);
        members.getChildAt(0).performClick();
        // Both the reloaded list (only F7 for m3) and the new name must be in place before the row
        // is read.
        waitUntil(() -> unpaid.getAdapter().getItemCount() == 1 && "李四".equals(text(fees.getWindow().getDecorView(), R.id.tv_family_number)));
        layout(unpaid);
        assertEquals("儿科 孙七", text(unpaid.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void anOpenedMedicineGroupShowsAnItemWithoutPriceAsNone() throws Exception {
        PmPayMainActivity fees = openFees();
        RecyclerView unpaid = page(fees, WaitPayFragMent.class).findViewById(R.id.recyclerView);
        waitUntil(() -> unpaid.getAdapter().getItemCount() == 3);
        RecyclerView groups = row(unpaid, 0).findViewById(R.id.recyclerView);
        row(groups, 0).findViewById(R.id.groupView).performClick();
        View item = row((RecyclerView) row(groups, 0).findViewById(R.id.recyclerView_item), 0);
        assertEquals("阿莫西林", text(item, R.id.tv_name));
        assertEquals("无", text(item, R.id.tv_money));
    }

    @Test
    public void aPaidBillWithoutCostsShowsNoneOfAnotherBillsCosts() throws Exception {
        PmPayMainActivity fees = openFees();
        ((TabLayout) fees.findViewById(R.id.mTabLayout)).getTabAt(1).select();
        View payed = page(fees, PayedFragMent.class);
        RecyclerView paid = payed.findViewById(R.id.recyclerview);
        waitUntil(() -> paid.getAdapter().getItemCount() == 1);
        payed.findViewById(R.id.rbAll).performClick();
        // rbAll reloads the list with INV2 and INV3.
        waitUntil(() -> paid.getAdapter().getItemCount() == 2);
        layout(paid);
        RecyclerView.ViewHolder row = paid.getChildViewHolder(paid.getChildAt(0));
        // INV2's costList has one entry, so one cost row is added.
        assertEquals(1, ((ViewGroup) row.itemView.findViewById(R.id.layItem)).getChildCount());
        // the first row reused for the second bill, as a scrolled list reuses it
        paid.getAdapter().bindViewHolder(row, 1);
        assertEquals("发票号  INV3", text(row.itemView, R.id.tv_invoice_number));
        // Zero children shows that the earlier cost row is removed when the row is rebound to
        // INV3.
        assertEquals(0, ((ViewGroup) row.itemView.findViewById(R.id.layItem)).getChildCount());
    }

    @Test
    public void payingChosenVisitsOrdersTheirSumAndEndsUnpaid() throws Exception {
        PmPayMainActivity fees = openFees();
        View waiting = page(fees, WaitPayFragMent.class);
        RecyclerView unpaid = waiting.findViewById(R.id.recyclerView);
        waitUntil(() -> unpaid.getAdapter().getItemCount() == 3);
        // Nothing is selected yet, so confirming only shows a toast.
        waiting.findViewById(R.id.tv_confirm_sign).performClick();
        assertEquals("暂无待结算的项目", ShadowToast.getTextOfLatestToast());

        // Select all (its box shown unticked, then ticked) takes the payable visits only.
        ImageView all = waiting.findViewById(R.id.cbAll);
        // The drawable is checked by the resource it was created from.
        assertEquals(R.drawable.btn_checked_p, shadowOf(all.getDrawable()).getCreatedFromResId());
        all.performClick();
        assertEquals(R.drawable.btn_checked_n, shadowOf(all.getDrawable()).getCreatedFromResId());
        // 12.5 (F1) + 30 (F2) = 42.50. F9 is left out of select all.
        assertEquals("￥42.50", text((View) waiting.findViewById(R.id.cbAll).getParent(), R.id.tv_money));
        waiting.findViewById(R.id.tv_confirm_sign).performClick();
        // The pay screen starts only after an asynchronous step, so the test waits for the
        // recorded start.
        waitUntil(() -> shadowOf(fees).peekNextStartedActivity() != null);
        NewPMPayActivity pay = Robolectric.buildActivity(NewPMPayActivity.class, shadowOf(fees).getNextStartedActivity()).setup().get();
        assertEquals("¥42.50", text(pay.getWindow().getDecorView(), R.id.tv_need_pay));
        // The pre-settlement carries no account part: that line shows nothing paid from the account.
        assertEquals("¥0.00", text(pay.getWindow().getDecorView(), R.id.tv_acount_pay));
        // Paying before the payment options are shown would test nothing, so the test waits for
        // layAlipay.
        waitUntil(() -> pay.findViewById(R.id.layAlipay).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.btn_pay).performClick();
        // Tapping pay with no method chosen only shows this toast.
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.rbAlipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The first order the server received from the app.
        JSONObject order = server.records("paymentOrder").getJSONObject(0);
        assertEquals("h1", order.getString("hospitalCode"));
        // The amount goes out as 42.5, without the trailing zero shown on screen.
        assertEquals("42.5", order.getString("amt"));
        // The patientCode comes from the m1 unpaid entry.
        assertEquals("P1", order.getJSONObject("body").getString("patientCode"));
        // Three fee records: F1's one merged group plus F2's two.
        assertEquals(3, order.getJSONObject("body").getJSONArray("feeRecords").size());
        assertEquals("0", order.getString("payStatus"));
    }
}
