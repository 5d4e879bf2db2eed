package com.app.tanklib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private TimeUtil() {
    }

    /** Weekday of the date, e.g. "周一". */
    public static String getWeekOfDateText(Date date) {
        return getWeekOfDateText(date, 0);
    }

    /** Weekday of the date moved by days, e.g. a Monday and 1 give "周二". */
    public static String getWeekOfDateText(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return WEEKS[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Today as yyyy-MM-dd. */
    public static String getNowDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
