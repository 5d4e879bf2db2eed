package com.selverio.midefen.http.utils;

/**
 * Text checks of the monitoring requests and screens.
 */
public class StringUtil {

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
