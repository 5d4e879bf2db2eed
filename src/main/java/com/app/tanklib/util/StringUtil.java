package com.app.tanklib.util;

import java.util.regex.Pattern;

/**
 * Text helpers for showing server values: missing values become "" or a given default.
 */
public class StringUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The value as text, "" for null. */
    public static String notNull(Object o) {
        return o == null ? "" : o.toString();
    }

    /** The value, or def when it is null, empty or the text "null" (as null + "" gives). */
    public static String notNull(String s, String def) {
        return isMissing(s) ? def : s;
    }

    /** Like notNull(s, "0"): a count that is missing shows as 0. */
    public static String notNullOrZero(String s) {
        return notNull(s, "0");
    }

    private static boolean isMissing(String s) {
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    /** At most limit characters; a longer text is cut and ends in "...". Null gives "". */
    public static String getTextLimit(String s, int limit) {
        if (s == null) {
            return "";
        }
        if (s.length() <= limit) {
            return s;
        }
        return s.substring(0, limit) + "...";
    }

    /** An 11-digit mainland mobile number: 1, then 3-9, then nine digits. */
    public static boolean isMobilPhoneNumber(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }
}
