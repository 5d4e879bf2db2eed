/*
 * Makes the inherited converter build its failures as this module's ApiException, from the code
 * and message it is given.
 */
package com.dallavan.opcommon.http;

import com.dallavan.opbaselib.http.exception.ApiException;

/**
 * checkcommon's ResultConverter failing with this module's ApiException.
 */
public abstract class ResultConverter<T> extends com.dallavan.checkcommon.http.ResultConverter<T> {
    @Override
    protected ApiException newException(int code, String message) {
        return new ApiException(code, message);
    }
}
