/*
 * Follows the inpatient deposit from the inpatient services page to an order, against a payment
 * platform server that setUp loads with hospitals, stays and pay settings. The test taps the first
 * entry of the services page and builds the deposit screen from the intent that tap started. It
 * then checks the stay's figures, the amount field's rules and the pay button's order of checks.
 * After the pay attempt it reads what the server kept to check the deposit request, the payment
 * order and how they link.
 */
package com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
 * The inpatient deposit, opened from the inpatient services page: the patient's stay at the
 * nearest hospital offering the service, and a deposit of the amount typed in, ordered through
 * the platform and the Alipay stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InpatientDepositTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Of the two hospitals only h1 lists code 0103, and h1 has two stays; the screen is
        // expected to show stay ZY001 and not ZY009.
        server = PaymentPlatform.start("\"hcn.serviceOpen queryOrgByServiceCode\":[{\"orgId\":\"h2\",\"fullName\":\"眼科医院\",\"serviceCodes\":[\"0108\"]},"
                + "{\"orgId\":\"h1\",\"fullName\":\"市一医院\",\"serviceCodes\":[\"0103\"]}],"
                + "\"hcn.inpatientQueue listHospitalizationRecord\":["
                + "{\"orgId\":\"h1\",\"certificateNo\":\"330102199001019999\",\"inHospitalRecordCode\":\"ZY009\",\"inHospitalRecordNumber\":\"R9\"},"
                + "{\"orgId\":\"h1\",\"certificateNo\":\"330102199001011234\",\"inHospitalRecordCode\":\"ZY001\",\"inHospitalRecordNumber\":\"R1\","
                + "\"totalBalance\":5000,\"totalFee\":3800,\"selfFee\":3200}],"
                + "\"hcn.payTradeV2 getOrgPayInfo\":[{\"hospitalCode\":\"h1\",\"payType\":\"2\"}]");
    }

    @After
    public void tearDown() throws InterruptedException {
        PaymentPlatform.stop(server);
    }

    private static String text(NewInhospayFeeMainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aDepositOfTheAmountTypedInIsOrderedForTheStay() throws Exception {
        InHosServiceMainActivity services = Robolectric.buildActivity(InHosServiceMainActivity.class).setup().get();
        ((ViewGroup) services.findViewById(R.id.layTopTwo)).getChildAt(0).performClick();
        Intent opened = shadowOf(services).getNextStartedActivity();
        // The first entry of layTopTwo must open this deposit screen.
        assertEquals(NewInhospayFeeMainActivity.class.getName(), opened.getComponent().getClassName());
        NewInhospayFeeMainActivity deposit = Robolectric.buildActivity(NewInhospayFeeMainActivity.class, opened).setup().get();
        waitUntil(() -> text(deposit, R.id.tv_hos_num).equals("住院号码  ZY001"));
        assertEquals("市一医院", text(deposit, R.id.tv_hospital_name));
        // The deposit shown is totalBalance, and the remainder is totalBalance minus selfFee: 5000
        // − 3200 = 1800, not 5000 − totalFee.
        assertEquals("￥5000.00", text(deposit, R.id.tv_yajin_fee));
        assertEquals("￥1800.00", text(deposit, R.id.tv_shenyu_fee));
        // The layAlipay option is waited for, since it shows only after h1's pay settings arrive.
        waitUntil(() -> deposit.findViewById(R.id.layAlipay).getVisibility() == android.view.View.VISIBLE);

        EditText amount = deposit.findViewById(R.id.et_money);
        amount.setText("30000");
        // An amount over the limit is cut back: typing 30000 leaves 20000 in the field.
        assertEquals("20000", amount.getText().toString());
        amount.setText(".");
        // A lone dot counts as zero.
        assertEquals("¥0", text(deposit, R.id.tv_money));
        amount.setText("1234.5");
        // The echoed amount keeps the typed form 1234.5, with no padding to two decimals as the
        // fee fields have.
        assertEquals("¥1234.5", text(deposit, R.id.tv_money));
        deposit.findViewById(R.id.btn_pay).performClick();
        // Paying before a pay method is chosen only shows a toast.
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());

        deposit.findViewById(R.id.rbAlipay).performClick();
        deposit.findViewById(R.id.btn_pay).performClick();
        // The pay call ends in the failure toast, and by then the records read below are already
        // kept.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject kept = server.records("deposit").getJSONObject(0);
        assertEquals("1234.5", kept.getString("payAmount"));
        // The deposit is tied to the stay's record number R1, not its code ZY001.
        assertEquals("R1", kept.getString("inHospitalRecordNumber"));
        assertEquals("h1", kept.getString("orgId"));
        JSONObject order = server.records("paymentOrder").getJSONObject(0);
        assertEquals("1234.5", order.getString("amt"));
        // The payment order points back to the deposit by using its odsInpatientRecordId as the
        // external trade number, and its payStatus stays 0.
        assertEquals(kept.getString("odsInpatientRecordId"), order.getString("externalTradeNo"));
        assertEquals("0", order.getString("payStatus"));
    }
}
