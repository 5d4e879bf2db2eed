// Stand-in for the healthpay payment SDK's channel query callback: the list on success, a code and
// message on failure.
package com.healthpay.payment.hpaysdk.interfaces;

import com.healthpay.payment.hpaysdk.model.PayChannel;

import java.util.List;

public interface HPayResultGetChannelListener extends HPayResultListener {
    void result(String code, List<PayChannel> channels);
}
