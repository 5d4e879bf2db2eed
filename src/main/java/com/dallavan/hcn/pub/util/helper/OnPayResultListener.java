package com.dallavan.hcn.pub.util.helper;

/**
 * Told how a payment that OriginalPayHelper started ended: payType 1 (PAY_SUCCESS) or 2
 * (PAY_FAILED), with the message to show and the trade number.
 */
public interface OnPayResultListener {
    void payResult(int payType, String msg, String outTradeNo);
}
