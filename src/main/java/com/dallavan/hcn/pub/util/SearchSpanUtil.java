package com.dallavan.hcn.pub.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Marks each occurrence of the searched key in a result's text with the given colour. */
public class SearchSpanUtil {

    public static SpannableString getSS(String text, String key, int color) {
        SpannableString ss = new SpannableString(text == null ? "" : text);
        if (text == null || key == null || key.length() == 0) return ss;
        int from = 0, i;
        while ((i = text.indexOf(key, from)) >= 0) {
            ss.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = i + key.length();
        }
        return ss;
    }
}
