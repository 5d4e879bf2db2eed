/*
 * Pays a signing online and checks that the order stays unpaid. Before each test a PlatformServer
 * answers getOrgPayInfo with payType 2 for org o1. The test builds a SignResultBean for
 * application 1001 holding one package worth 120 and opens NewSignPayActivity with it. It checks
 * the total, then shows that paying with no method chosen only prompts. After rbAlipay is chosen,
 * paying ends in the 支付失败 toast. The server's first paymentOrder record keeps payStatus "0" and
 * externalTradeNo "1001", and no other screen starts.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.SignApply;
import com.dallavan.hcn.pub.model.SignResultBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Paying a signing online: the order is made and the payment SDK answers unpaid, so it stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class NewSignPayActivityTest {
    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        platform = PlatformServer.start("{\"hcn.payTradeV2 getOrgPayInfo\":[{\"hospitalCode\":\"o1\",\"payType\":\"2\"}]}");
    }

    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
    }

    @Test
    public void anOnlinePaymentEndsUnpaid() throws Exception {
        SignResultBean vo = new SignResultBean();
        vo.signApply = new SignApply();
        vo.signApply.orgId = "o1";
        // This apply id comes back as the order's externalTradeNo "1001" in the last assertions.
        vo.signApply.applyId = 1001;
        vo.signApply.payType = "2";
        // The expected text "￥120.0" is this double in its plain one-decimal form, not formatted
        // to two places.
        vo.totalFee = 120.0;
        vo.signPackNum = "1";
        vo.remainTime = 1800L;
        ServicePackageBean pack = new ServicePackageBean();
        pack.applyId = 1001;
        pack.serviceId = 3;
        pack.price = 120.0;
        pack.serviceName = "老年人服务包";
        vo.pcnApplyPack = new ArrayList<>();
        vo.pcnApplyPack.add(pack);
        // Both permissions are granted on the application before the activity is built, so they
        // are already held when its setup runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewSignPayActivity.class).putExtra("vo", vo);
        final NewSignPayActivity pay = Robolectric.buildActivity(NewSignPayActivity.class, intent).setup().get();
        assertEquals("￥120.0", ((TextView) pay.findViewById(R.id.tv_serviceTotaoFee)).getText().toString());
        final View alipay = pay.findViewById(R.id.layAlipay);
        // Waiting until layAlipay is visible ensures the org pay info for o1 has been applied
        // before any tap.
        MyPlatform.waitUntil(() -> alipay.getVisibility() == View.VISIBLE);

        // No payment method is selected yet, so this tap only raises the prompt toast.
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.rbAlipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // The failure toast arrives later than the click, so the test waits for it before
        // asserting on the server records.
        MyPlatform.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Index 0 is the first paymentOrder the server kept. One pay attempt reached it, so that
        // is the order from this tap.
        assertEquals("0", platform.records("paymentOrder").getJSONObject(0).getString("payStatus"));
        assertEquals("1001", platform.records("paymentOrder").getJSONObject(0).getString("externalTradeNo"));
        // An unpaid result must not move on to another activity.
        assertNull(shadowOf(pay).getNextStartedActivity());
    }
}
