package com.dallavan.blfy.listener;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * The host app's check of how a trade ended; it reports to the callback.
 */
public interface OnQueryPayResultListener {
    void queryPayResult(RxAppCompatActivity activity, String outTradeNo, OnQueryPayResultCallback onQueryPayResultCallback);

    /** The same check for a screen that only needs paid (result 1) or not, with the reason. */
    default void queryPayResult(RxAppCompatActivity activity, String outTradeNo, Callback callback) {
        queryPayResult(activity, outTradeNo, (result, errorMsg, tradeNo) -> {
            if (result == 1) {
                callback.success();
            } else {
                callback.fail(errorMsg);
            }
        });
    }

    interface Callback {
        void success();

        void fail(String failReason);
    }
}
