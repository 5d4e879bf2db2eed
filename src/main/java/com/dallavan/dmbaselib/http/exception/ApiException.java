package com.dallavan.dmbaselib.http.exception;

/**
 * A failed request of the discharge-medication module: the service's code and message, or a
 * failure of the call itself (code -1).
 */
public class ApiException extends com.dallavan.checkbaselib.http.exception.ApiException {
    public ApiException(int code, String message) {
        super(code, message);
    }
}
