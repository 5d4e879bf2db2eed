package com.dallavan.checkcommon.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates of the check-appointment module.
 */
public class DateUtil {
    private DateUtil() {
    }

    /**
     * Milliseconds from now until the given time (yyyy-MM-dd HH:mm:ss, or to the minute); negative
     * once it has passed, 0 for a text that is no such time.
     */
    public static long getTimeGap(String dateTime) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateTime).getTime() - System.currentTimeMillis();
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return 0;
    }
}
