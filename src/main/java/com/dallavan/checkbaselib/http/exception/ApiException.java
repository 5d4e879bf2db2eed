package com.dallavan.checkbaselib.http.exception;

/**
 * A failed request of the check-appointment module: the service's code and message, or a
 * failure of the call itself (code -1).
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
