package com.dallavan.opbaselib.utils;

/**
 * checkbaselib's RxUtil under this module's name.
 */
public class RxUtil extends com.dallavan.checkbaselib.utils.RxUtil {
    private RxUtil() {
    }
}
