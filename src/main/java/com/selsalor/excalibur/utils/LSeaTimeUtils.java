/*
 * Formats the current time in the device's time zone as fourteen digits, from year down to second,
 * with a fixed locale.
 */
package com.selsalor.excalibur.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LSeaTimeUtils {

    /** Now as yyyyMMddHHmmss (names files). */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
