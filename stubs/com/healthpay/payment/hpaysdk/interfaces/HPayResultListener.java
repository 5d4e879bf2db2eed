// Stand-in for the healthpay payment SDK's payment result callback.
package com.healthpay.payment.hpaysdk.interfaces;

public interface HPayResultListener {
    void result(String code, String message);
}
