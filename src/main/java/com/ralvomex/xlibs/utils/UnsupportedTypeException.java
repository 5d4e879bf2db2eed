package com.ralvomex.xlibs.utils;

/**
 * JSON that can't be turned into the asked-for type.
 */
public class UnsupportedTypeException extends Exception {

    public UnsupportedTypeException(String message, Throwable cause) {
        super(message, cause);
    }
}
