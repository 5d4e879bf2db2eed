package com.dallavan.opcommon.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates of the operation-search module.
 */
public class DateUtil {
    private DateUtil() {
    }

    /** Day and minute (yyyy-MM-dd HH:mm) of a date-time text; a text that is no such time is given back as it is. */
    public static String getYMDHM(String date) {
        SimpleDateFormat ymdhm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            return ymdhm.format(ymdhm.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
