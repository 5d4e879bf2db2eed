package com.ralvomex.gasstation.api;

/**
 * A call of {@link AijkApi} that its checks refused: the code (AijkApi's *_ERROR_CODE) and the
 * reason.
 */
public class AijkApiException extends Exception {
    private final String code;

    public AijkApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public AijkApiException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
