// Stand-in for the healthpay ("众付") payment SDK's HPayApi. No payment service is reachable from
// this machine: the channel query reports a failure and every payment reports a cancellation.
package com.healthpay.payment.hpaysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.healthpay.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;

public class HPayApi {
    /** Result code of a payment the user did not complete. */
    public static final String CODE_CANCEL = "1002";
    /** Result code of a channel query that could not reach the payment service. */
    public static final String CODE_NO_SERVICE = "2001";

    private final String developerId;
    private final String payUrl;

    HPayApi(String developerId, String payUrl) {
        this.developerId = developerId;
        this.payUrl = payUrl;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    /** Asks the payment service which channels are open; the answer is always "unreachable". */
    public void getOpenChannel(Context context, String sign, String encryptData, final HPayResultGetChannelListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.result(CODE_NO_SERVICE, "支付服务不可用");
            }
        });
    }

    /** Starts a payment; it always ends unpaid, as a payment the user cancelled. */
    public void doPay(Context context, String sign, String encryptData, final HPayResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.result(CODE_CANCEL, "支付已取消");
            }
        });
    }
}
