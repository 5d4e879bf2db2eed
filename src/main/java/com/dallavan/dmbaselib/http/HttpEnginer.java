package com.dallavan.dmbaselib.http;

import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;

/**
 * One request of the discharge-medication module: checkbaselib's HttpEnginer sent to DisChargeMedicationConfig's
 * address with its sign-in token.
 */
public class HttpEnginer extends com.dallavan.checkbaselib.http.HttpEnginer {
    public static HttpEnginer newInstance() {
        return new HttpEnginer();
    }

    @Override
    protected String baseUrl() {
        return DisChargeMedicationConfig.getBaseUrl();
    }

    @Override
    protected String token() {
        return DisChargeMedicationConfig.getToken();
    }
}
