package com.dallavan.blfy.listener;

/**
 * Result of a payment: 1 success, 2 failure, 3 cancelled; outTradeNo names the trade.
 */
public interface OnPayResultCallback {
    void payResult(int result, String errorMsg, String outTradeNo);
}
