/*
 * Formats an amount to two decimals behind a yuan sign and gives the sign and the digits separate
 * absolute text sizes.
 */
package com.dallavan.blfy.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import java.util.Locale;

/** Money text such as "¥12.50" with the sign smaller than the amount. */
public class SpannableUtil {

    private SpannableUtil() {
    }

    public static SpannableString getRMBSpannable(double amount, int signSizeSp, int amountSizeSp) {
        String text = String.format(Locale.CHINA, "¥%.2f", amount);
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new AbsoluteSizeSpan(signSizeSp, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // For 12.5 the text is "¥12.50": the sign spans 0 to 1 and the digits 1 to 6. The sizes
        // are in dip because of the true flag.
        spannable.setSpan(new AbsoluteSizeSpan(amountSizeSp, true), 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
