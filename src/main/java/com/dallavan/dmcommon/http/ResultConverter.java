/*
 * Overrides only the exception factory, so failures built through newException come out as
 * dmbaselib's ApiException, which BaseObserver passes on unchanged.
 */
package com.dallavan.dmcommon.http;

import com.dallavan.dmbaselib.http.exception.ApiException;

/**
 * checkcommon's ResultConverter failing with this module's ApiException.
 */
public abstract class ResultConverter<T> extends com.dallavan.checkcommon.http.ResultConverter<T> {
    @Override
    protected ApiException newException(int code, String message) {
        return new ApiException(code, message);
    }
}
