// Stand-in for the healthpay payment SDK's factory: hands out the stand-in HPayApi.
package com.healthpay.payment.hpaysdk;

public class HPayAPIFactory {
    public static HPayApi createHPayApi(String developerId, String payUrl) {
        return new HPayApi(developerId, payUrl);
    }
}
