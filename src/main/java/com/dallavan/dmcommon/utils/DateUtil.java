package com.dallavan.dmcommon.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates of the discharge-medication module.
 */
public class DateUtil {
    private DateUtil() {
    }

    /** The day (yyyy-MM-dd) of a date-time text; a text that is no date is given back as it is. */
    public static String getYMD(String date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return ymd.format(ymd.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
