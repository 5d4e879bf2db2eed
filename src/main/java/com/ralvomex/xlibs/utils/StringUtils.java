package com.ralvomex.xlibs.utils;

import java.util.Collection;

public class StringUtils {

    private StringUtils() {
    }

    /** Null, empty or only blanks. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Null or without elements. */
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
