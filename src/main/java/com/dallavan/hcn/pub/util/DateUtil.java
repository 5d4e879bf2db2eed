package com.dallavan.hcn.pub.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date text of the platform ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") to and from times, and the checks built on it. */
public class DateUtil {
    public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static SimpleDateFormat format4 = new SimpleDateFormat("MM-dd", Locale.CHINA);

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** Reads a date written in any of the platform's forms, the whole text; null when none fits. */
    static Date parse(String s) {
        if (s == null) return null;
        s = s.trim();
        for (String p : PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) return d;
        }
        return null;
    }

    public static String getDateTime(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String getDateTime(SimpleDateFormat format, long time) {
        return format.format(new Date(time));
    }

    /** The date that text holds in the given pattern; null when it doesn't. */
    public static Date getDateTime(String pattern, String text) {
        if (text == null) return null;
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text, new ParsePosition(0));
    }

    /** Milliseconds of a date text in any of the platform's forms; 0 when it can't be read. */
    public static long getDateTime(String text) {
        return getTimeByString(text);
    }

    /** Milliseconds of text read in the given form; 0 when it can't be read. */
    public static long getTimeByString(SimpleDateFormat format, String text) {
        if (text == null) return 0;
        Date d = format.parse(text, new ParsePosition(0));
        return d == null ? 0 : d.getTime();
    }

    /** Milliseconds of a date text in any of the platform's forms; 0 when it can't be read. */
    public static long getTimeByString(String text) {
        Date d = parse(text);
        return d == null ? 0 : d.getTime();
    }

    /** Reformats text from one pattern to another; the text itself when it doesn't fit the first. */
    public static String formatDateStr(String text, String fromPattern, String toPattern) {
        if (text == null || text.length() == 0) return text;
        Date d = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(text, new ParsePosition(0));
        return d == null ? text : new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
    }

    public static String dateFormate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** True when the first time is later than the second (an unreadable one counts as not later). */
    public static boolean check(String first, String second) {
        Date a = parse(first), b = parse(second);
        return a != null && b != null && a.after(b);
    }

    /** True for a date that is not later than today (a birth or issue date). */
    public static boolean check(String date) {
        Date d = parse(date);
        if (d == null) return false;
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        return !d.after(end.getTime());
    }

    /** Whole years from the birth date to today; 0 when it can't be read. */
    public static int getAge(String dob) {
        Date d = parse(dob);
        if (d == null) return 0;
        Calendar birth = Calendar.getInstance();
        birth.setTime(d);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nm = now.get(Calendar.MONTH), bm = birth.get(Calendar.MONTH);
        if (nm < bm || nm == bm && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) age--;
        return Math.max(age, 0);
    }

    /** Milliseconds from now until the given time (negative once it has passed). */
    public static long getTimeGap(String time) {
        return getTimeByString(time) - System.currentTimeMillis();
    }

    /** The date part of a date-time text: "2020-01-02 08:00:00" gives "2020-01-02". */
    public static String splitTime(String time) {
        if (time == null) return "";
        int i = time.indexOf(' ');
        return i < 0 ? time : time.substring(0, i);
    }

    public static String getYMD(String time) {
        Date d = parse(time);
        return d == null ? (time == null ? "" : time) : format3.format(d);
    }

    public static String getYMDHM(String time) {
        Date d = parse(time);
        return d == null ? (time == null ? "" : time) : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(d);
    }

    /** "周一" ... "周日" for the given time. */
    public static String getWeek(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
