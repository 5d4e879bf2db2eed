package com.dallavan.blfy.listener;

import com.dallavan.blfy.model.BlfyApplyRecordVo;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * The host app's payment of an application's fee in one way; it reports to the callback.
 */
public interface OnPayListener {
    void pay(RxAppCompatActivity activity, BlfyApplyRecordVo blfyApplyRecordVo, int payWay, int payMode,
             OnPayResultCallback onPayResultCallback);
}
