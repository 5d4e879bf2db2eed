package com.dallavan.hcn.pub.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Money and quantity text: amounts with two decimals, whole quantities without any. */
public class NumUtil {

    /** 12.5 gives "12.50", 3 gives "3.00" (half up). */
    public static String numberFormatString(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** True when the value has no fractional part (12.0). */
    public static boolean isIntegerForDouble(double value) {
        return value == Math.rint(value) && !Double.isInfinite(value);
    }

    /** 2.0 gives "2", 2.5 gives "2.5". */
    public static String doubleTrans(double value) {
        if (isIntegerForDouble(value)) return String.valueOf((long) value);
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }
}
