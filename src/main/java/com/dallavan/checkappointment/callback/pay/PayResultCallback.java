package com.dallavan.checkappointment.callback.pay;

/**
 * Receives how a payment ended.
 */
public interface PayResultCallback {
    void onPayResult(boolean isSucceed);
}
