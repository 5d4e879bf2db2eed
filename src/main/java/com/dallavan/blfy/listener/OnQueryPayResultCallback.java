package com.dallavan.blfy.listener;

/**
 * Result of the trade check: 1 paid, anything else not.
 */
public interface OnQueryPayResultCallback {
    void queryPayResult(int result, String errorMsg, String outTradeNo);
}
