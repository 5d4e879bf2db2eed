package com.ralvomex.xlibs.utils;

public class StringUtils {

    private StringUtils() {
    }

    /** Null, empty or only blanks. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
