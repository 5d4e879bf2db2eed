/*
 * Tests discharge settlement with the PaymentPlatform helpers and a server primed with two
 * hospitals, two stays at h1, a pre-calculated fee and the hospital's pay info. The first test
 * only checks that the hospital name appears once location is switched on from the settings. The
 * second goes from InHosServiceMainActivity to NewOutHosSettlementActivity and reads the stay and
 * the owed amount. It then pays on NewOutHosSettlementPayActivity and inspects the paymentOrder
 * the server recorded. Each page is built from the intent the previous one started, so the steps
 * depend on each other, and network replies are awaited with waitUntil.
 */
package com.dallavan.hcn.pub.activity.home.activity.OutHospital;

import static com.dallavan.hcn.pub.activity.home.activity.PaymentPlatform.text;
import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.InHosServiceMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.PaymentPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Discharge settlement, opened from the inpatient services page: the patient's stay at the
 * nearest hospital offering it, the amount still owed, and paying it through the platform's
 * pre-settlement and order and the Alipay stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DischargeSettlementTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // h2 offers only service 0103 and h1 offers 0115, and h1's 市一医院 is expected. Of the two
        // stays at h1, only R1, with record code ZY001, is expected on screen.
        server = PaymentPlatform.start("\"hcn.serviceOpen queryOrgByServiceCode\":[{\"orgId\":\"h2\",\"fullName\":\"眼科医院\",\"serviceCodes\":[\"0103\"]},"
                + "{\"orgId\":\"h1\",\"fullName\":\"市一医院\",\"serviceCodes\":[\"0115\"]}],"
                + "\"hcn.hospitalAppointmentService getDischargeSettlementInfo\":["
                + "{\"hospitalCode\":\"h1\",\"patientIdentityCardNumber\":\"330102199001019999\",\"inHospitalRecordNumber\":\"R9\",\"totalCost\":1},"
                + "{\"hospitalCode\":\"h1\",\"patientIdentityCardNumber\":\"330102199001011234\",\"inHospitalRecordNumber\":\"R1\","
                + "\"inHospitalRecordCode\":\"ZY001\",\"patientCode\":\"P1\",\"costType\":\"2\",\"totalCost\":5000,\"medicalExpensesCost\":2000,\"depositCost\":2500}],"
                + "\"hcn.hospitalAppointmentService getPreCalculatedFee\":[{\"hospitalCode\":\"h1\",\"inHospitalRecordNumber\":\"R1\","
                + "\"totalFee\":\"5000.00\",\"payAmount\":\"500.00\",\"paymentBudgetNumber\":\"B1\"}],"
                + "\"hcn.payTradeV2 getOrgPayInfo\":[{\"hospitalCode\":\"h1\",\"payType\":\"2\"}]");
    }

    @After
    public void tearDown() throws InterruptedException {
        PaymentPlatform.stop(server);
    }

    @Test
    public void theNearestHospitalIsFoundWhenLocationIsSwitchedOnInTheSettings() throws Exception {
        OutHosSettlementActivity settlement = PaymentPlatform.backFromLocationSettings(
                () -> Robolectric.buildActivity(OutHosSettlementActivity.class).setup().get(), screen -> screen.dialog);
        waitUntil(() -> "市一医院".equals(text(settlement.getWindow().getDecorView(), R.id.tv_hospital_name)));
    }

    @Test
    public void theAmountOwedIsPaidThroughTheOrderAndEndsUnpaid() throws Exception {
        InHosServiceMainActivity services = Robolectric.buildActivity(InHosServiceMainActivity.class).setup().get();
        ((ViewGroup) services.findViewById(R.id.layTopTwo)).getChildAt(3).performClick();
        Intent opened = shadowOf(services).getNextStartedActivity();
        assertEquals(NewOutHosSettlementActivity.class.getName(), opened.getComponent().getClassName());
        NewOutHosSettlementActivity settlement = Robolectric.buildActivity(NewOutHosSettlementActivity.class, opened).setup().get();
        View screen = settlement.getWindow().getDecorView();
        // The stay loads in the background, and its record code appearing in tv_hos_num marks that
        // loading finished.
        waitUntil(() -> text(screen, R.id.tv_hos_num).equals("住院号码 ZY001"));
        assertEquals("市一医院", text(screen, R.id.tv_hospital_name));
        // Owed: the costs less the insurance's share and the deposit.
        assertEquals("¥5000.00", text(screen, R.id.tv_inhos_total));
        // 5000 − 2000 − 2500 = 500, which is also the pre-calculated payAmount.
        assertEquals("¥500.00", text(screen, R.id.tv_dtje_fee));
        assertEquals("待缴金额", text(screen, R.id.tv4));
        // costType "2" is expected to read 医保.
        assertEquals("医保", text(screen, R.id.tv_type));

        // That picker intent is discarded so the next one read is the pay screen.
        shadowOf(settlement).getNextStartedActivity(); // the hospital picker, opened as no hospital was chosen before
        settlement.findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> shadowOf(settlement).peekNextStartedActivity() != null);
        NewOutHosSettlementPayActivity pay = Robolectric.buildActivity(NewOutHosSettlementPayActivity.class,
                shadowOf(settlement).getNextStartedActivity()).setup().get();
        assertEquals("500.00", text(pay.getWindow().getDecorView(), R.id.tv_total_money));
        // The pay options show once the pay info has loaded; layAlipay must be visible before it
        // can be chosen.
        waitUntil(() -> pay.findViewById(R.id.layAlipay).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.btn_pay).performClick();
        // Paying with no method chosen is refused with a toast.
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.rbAlipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // The order is placed, yet the payment step is expected to end in the 支付失败 toast.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The server records the order. Its amount is the pre-calculated 500.00, and its body
        // carries the stay's record number R1 and budget number B1.
        JSONObject order = server.records("paymentOrder").getJSONObject(0);
        assertEquals("h1", order.getString("hospitalCode"));
        assertEquals("500.00", order.getString("amt"));
        assertEquals("R1", order.getJSONObject("body").getString("inHospitalRecordNumber"));
        assertEquals("B1", order.getJSONObject("body").getString("paymentBudgetNumber"));
        // payStatus "0" is expected after the failed payment.
        assertEquals("0", order.getString("payStatus"));
    }
}
