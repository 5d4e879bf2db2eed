package com.dallavan.blfy.listener;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * The host app's check of how a trade ended; it reports to the callback.
 */
public interface OnQueryPayResultListener {
    void queryPayResult(RxAppCompatActivity activity, String outTradeNo, OnQueryPayResultCallback onQueryPayResultCallback);
}
