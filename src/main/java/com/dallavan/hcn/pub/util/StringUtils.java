/*
 * Static helpers for empty checks, query-string lookup and an input filter that strips special
 * characters. The only shared state is the precompiled SPECIAL pattern that the filter uses.
 */
package com.dallavan.hcn.pub.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        // The literal text "null" also counts as empty, so a value that was stringified from null
        // is treated like a missing one.
        return s == null || s.length() == 0 || "null".contentEquals(s);
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** The value of key in a query string or URL ("...?a=1&doctorId=7" gives "7"); null when absent. */
    public static String getValueByKey(String url, String key) {
        if (url == null || key == null) return null;
        // Without '?' the whole string is read as the query. Nothing is split off at '#', so such
        // text stays in the last value.
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no '=' or with an empty name. The first match wins and its
            // value is not decoded, so key "a" in "a=1&a=2" gives "1".
            if (eq > 0 && pair.substring(0, eq).equals(key)) return pair.substring(eq + 1);
        }
        return null;
    }

    private static final Pattern SPECIAL = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\s]");

    /** Keeps special characters and blanks out of the field. */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null keeps the typed text as it is. Otherwise the typed piece is
                // returned with the matches removed, so pasting "ab c!" enters "abc".
                return SPECIAL.matcher(source.subSequence(start, end)).find()
                        ? SPECIAL.matcher(source.subSequence(start, end)).replaceAll("") : null;
            }
        };
        InputFilter[] old = editText.getFilters();
        // The new filter is appended to the field's existing filters, so length limits or other
        // filters set earlier keep working.
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }
}
