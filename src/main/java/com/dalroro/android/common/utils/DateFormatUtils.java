package com.dalroro.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    private static final String DAY = "yyyy-MM-dd";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    protected DateFormatUtils() {
    }

    /** The date as yyyy-MM-dd. */
    public static String formatDate(Date date) {
        return formatDate(date, DAY);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /** Rewrites a date text from one pattern to another; "" when it is missing or doesn't parse. */
    public static String formatDateStr(String date, String fromPattern, String toPattern) {
        if (date == null || date.length() == 0) {
            return "";
        }
        try {
            return formatDate(formatStrToDate(date, fromPattern), toPattern);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** The text read by pattern; text that doesn't fit it throws IllegalArgumentException. */
    public static Date formatStrToDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    /** The date moved by days (negative goes back). */
    public static Date addDate(Date date, long days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, (int) days);
        return cal.getTime();
    }

    /** The yyyy-MM-dd day moved by days. */
    public static Date addDate(String day, long days) {
        return addDate(formatStrToDate(day, DAY), days);
    }

    /** Calendar days from date's day to endDate's day. */
    public static long getDaySub(Date date, Date endDate) {
        return getDaySub(date, formatDate(endDate));
    }

    /** Whole calendar days from the date's day to the yyyy-MM-dd day (later day gives more). */
    public static long getDaySub(Date date, String endDay) {
        Date start = formatStrToDate(formatDate(date), DAY);
        Date end = formatStrToDate(endDay, DAY);
        return Math.round((end.getTime() - start.getTime()) / (double) DAY_MILLIS);
    }

    /**
     * Millis of a yyyy-MM-dd HH:mm:ss or yyyy-MM-dd text; 0 when it is neither.
     */
    public static long fromDateStringToLong(String date) {
        if (date == null) {
            return 0;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", DAY};
        for (String pattern : patterns) {
            try {
                return formatStrToDate(date, pattern).getTime();
            } catch (IllegalArgumentException e) {
                // next pattern
            }
        }
        return 0;
    }
}
