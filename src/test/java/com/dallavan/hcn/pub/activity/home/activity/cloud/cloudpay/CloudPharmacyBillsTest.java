/*
 * Walks the cloud pharmacy bills from the online hospital page to the prescription payment,
 * against a platform that answers the hospital, bill and property queries. Two hospitals and two
 * patients are seeded so that each check also shows the other hospital's or patient's record was
 * left out. The bills screen holds an unpaid page and a paid page as fragments, found through
 * page(); the unpaid page's choice feeds the payment intent, and the paid page is reached by
 * selecting its tab.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.layout;
import static com.dallavan.hcn.pub.activity.home.activity.PaymentPlatform.text;
import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.PaymentPlatform;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.RevisitPrescriptionPayDtailActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Cloud pharmacy bills, opened from the online hospital's page: the patient's unpaid
 * prescriptions and paid orders at the nearest hospital offering the service, and the chosen
 * prescriptions handed to the prescription payment with the hospital's way of taking drugs.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPharmacyBillsTest {
    /**
     * Started by PaymentPlatform in setUp and stopped in tearDown, once per test.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Only h1 lists service code 0123, and h1's 012206 property is "2"; the test expects h1 as
        // the hospital and "2" as the take-way, so h2's entries must be passed over.
        server = PaymentPlatform.start("\"hcn.serviceOpen queryOrgByServiceCode\":[{\"orgId\":\"h2\",\"fullName\":\"眼科医院\",\"serviceCodes\":[\"0108\"]},"
                + "{\"orgId\":\"h1\",\"fullName\":\"市一医院\",\"serviceCodes\":[\"0123\"]}],"
                + "\"pcn.cloudPayService findCloudPayList\":[{\"mpiId\":\"m2\",\"orgId\":\"h1\",\"prescriptionInfoId\":\"RX9\",\"totalPrice\":9},"
                + "{\"mpiId\":\"m1\",\"orgId\":\"h1\",\"prescriptionInfoId\":\"RX1\",\"deptName\":\"内科\",\"prescriptionType\":\"1\",\"totalPrice\":45.5,"
                + "\"medicineList\":[{\"drugName\":\"阿莫西林\",\"specification\":\"0.25g\",\"quantity\":\"2\",\"doseUnit\":\"盒\",\"price\":25.5},"
                + "{\"drugName\":\"布洛芬\",\"specification\":\"0.1g\",\"quantity\":\"1\",\"doseUnit\":\"盒\",\"price\":20}]}],"
                + "\"pcn.cloudPayService findAlreadyCloudPayList\":[{\"mpiId\":\"m2\",\"orgId\":\"h1\",\"orderList\":[]},"
                + "{\"mpiId\":\"m1\",\"orgId\":\"h1\",\"status\":\"1\",\"orderList\":[{\"orderId\":\"O1\",\"invoiceNumber\":\"CINV1\",\"totalPrice\":30,"
                + "\"feeDate\":\"2026-12-01\",\"itemList\":[{\"itemName\":\"维生素C\",\"deptName\":\"药房\",\"status\":\"1\"}]}]}],"
                + "\"hcn.baseLevelConfigService queryAllPropertyConfig\":[{\"orgId\":\"h2\",\"propertyCode\":\"012206\",\"propertyData\":\"1\"},"
                + "{\"orgId\":\"h1\",\"propertyCode\":\"012206\",\"propertyData\":\"2\"}]");
    }

    @After
    public void tearDown() throws InterruptedException {
        PaymentPlatform.stop(server);
    }

    /**
     * Returns the view of the first attached fragment of the given type. It fails with the type's
     * name if none is attached, for example when that tab's fragment was never created.
     */
    private static View page(CloudMainActivity bills, Class<?> type) {
        for (Fragment f : bills.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type.getName());
    }

    @Test
    public void theNearestHospitalIsFoundWhenLocationIsSwitchedOnInTheSettings() throws Exception {
        // The first lambda opens the bills screen from the online hospital page. The second gives
        // the location prompt dialog back to PaymentPlatform, which carries the screen through the
        // location settings round trip.
        CloudMainActivity bills = PaymentPlatform.backFromLocationSettings(() -> {
            OnLineConsultMainActivity online = Robolectric.buildActivity(OnLineConsultMainActivity.class).setup().get();
            online.findViewById(R.id.ll_yzf).performClick();
            return Robolectric.buildActivity(CloudMainActivity.class, shadowOf(online).getNextStartedActivity()).setup().get();
        }, screen -> ShadowDialog.getLatestDialog());
        // The hospital name arrives asynchronously, so the test waits for it instead of asserting
        // at once.
        waitUntil(() -> "市一医院".equals(text(bills.getWindow().getDecorView(), R.id.tv_hospital_name)));
    }

    @Test
    public void thePatientsBillsAtTheNearestHospitalAndTheChosenPrescriptionsPaid() throws Exception {
        OnLineConsultMainActivity online = Robolectric.buildActivity(OnLineConsultMainActivity.class).setup().get();
        online.findViewById(R.id.ll_yzf).performClick();
        CloudMainActivity bills = Robolectric.buildActivity(CloudMainActivity.class, shadowOf(online).getNextStartedActivity()).setup().get();
        waitUntil(() -> "市一医院".equals(text(bills.getWindow().getDecorView(), R.id.tv_hospital_name)));
        // The patient shown here is the one whose bills are expected below.
        assertEquals("张三", text(bills.getWindow().getDecorView(), R.id.tv_family_number));

        View waiting = page(bills, CloudWaitPayFragMent.class);
        RecyclerView unpaid = waiting.findViewById(R.id.recyclerView);
        // findCloudPayList returns RX9 for m2 and RX1 for m1; exactly one row means only the shown
        // patient's prescriptions are listed.
        waitUntil(() -> unpaid.getAdapter().getItemCount() == 1);
        layout(unpaid);
        View prescription = unpaid.getChildAt(0);
        assertEquals("内科", text(prescription, R.id.tv_name));
        // The total is the sum of the drug lines: 25.5 + 20 = 45.5, shown with two decimals.
        assertEquals("¥45.50", text(prescription, R.id.tv_money));
        ViewGroup drugs = prescription.findViewById(R.id.layAppItem);
        assertEquals(2, drugs.getChildCount());
        assertEquals("¥25.50", text(drugs.getChildAt(0), R.id.tv_drug_money));
        assertEquals("¥20.00", text(drugs.getChildAt(1), R.id.tv_drug_money));

        // Confirming with nothing chosen only raises a toast and starts nothing, so the wait below
        // can only be met by the second confirm.
        waiting.findViewById(R.id.tv_confirm_sign).performClick();
        assertEquals("暂无待结算的项目", ShadowToast.getTextOfLatestToast());
        // Tapping the row chooses its prescription, and the footer beside the select-all box then
        // shows 45.5 with a full-width yuan sign.
        prescription.findViewById(R.id.mainView).performClick();
        assertEquals("￥45.50", text((View) waiting.findViewById(R.id.cbAll).getParent(), R.id.tv_money));
        waiting.findViewById(R.id.tv_confirm_sign).performClick();
        waitUntil(() -> shadowOf(bills).peekNextStartedActivity() != null);
        Intent pay = shadowOf(bills).getNextStartedActivity();
        assertEquals(RevisitPrescriptionPayDtailActivity.class.getName(), pay.getComponent().getClassName());
        // "2" is h1's 012206 property value; h2's value "1" would mean the wrong hospital's
        // setting was used.
        assertEquals("2", pay.getStringExtra("takeWay"));
        ConsultDetailVo chosen = (ConsultDetailVo) pay.getSerializableExtra("item");
        // Only the chosen prescription's id is passed on, so RX9 is absent.
        assertEquals("[RX1]", chosen.getPrescriptionIdList().toString());
        assertEquals("h1", chosen.getOrgId());

        ((TabLayout) bills.findViewById(R.id.mTabLayout)).getTabAt(1).select();
        RecyclerView paid = page(bills, CloudPayedFragMent.class).findViewById(R.id.recyclerview);
        // m2's paid record has an empty orderList and m1's has one order, so the expected count is
        // one.
        waitUntil(() -> paid.getAdapter().getItemCount() == 1);
        layout(paid);
        // The invoice number follows a fixed label and two spaces, and the fee of 30 shows as
        // ¥30.00.
        assertEquals("发票号  CINV1", text(paid.getChildAt(0), R.id.tv_invoice_number));
        assertEquals("¥30.00", text(paid.getChildAt(0), R.id.tv_fee));
    }
}
