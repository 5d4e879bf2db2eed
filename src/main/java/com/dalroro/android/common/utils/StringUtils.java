package com.dalroro.android.common.utils;

import java.util.Collection;

public class StringUtils {

    protected StringUtils() {
    }

    /** Null, empty or only blanks. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Null or without elements. */
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /** Null, or an empty text or collection. */
    public static boolean isEmpty(Object o) {
        if (o instanceof String) return isEmpty((String) o);
        if (o instanceof Collection) return isEmpty((Collection<?>) o);
        return o == null;
    }
}
