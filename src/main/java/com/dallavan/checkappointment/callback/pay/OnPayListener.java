package com.dallavan.checkappointment.callback.pay;

/**
 * The host app's payment of the fees the module shows.
 */
public interface OnPayListener {
    void onPay(PayResultCallback payResultCallback);
}
