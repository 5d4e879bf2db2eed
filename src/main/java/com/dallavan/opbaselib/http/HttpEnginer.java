package com.dallavan.opbaselib.http;

import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;

/**
 * One request of the operation-search module: checkbaselib's HttpEnginer sent to OpSearchConfig's
 * address with its sign-in token.
 */
public class HttpEnginer extends com.dallavan.checkbaselib.http.HttpEnginer {
    public static HttpEnginer newInstance() {
        return new HttpEnginer();
    }

    @Override
    protected String baseUrl() {
        return OpSearchConfig.getBaseUrl();
    }

    @Override
    protected String token() {
        return OpSearchConfig.getToken();
    }
}
