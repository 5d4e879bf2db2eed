/*
 * Returns a Calendar for the current moment set to the named time zone, falling back to the device
 * default when the name is null or empty.
 */
package com.basic.util;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarInTimeZone {
    public static Calendar getInstance(String targetTimeZone) {
        if (TextUtils.isEmpty(targetTimeZone)) {
            return Calendar.getInstance();
        }
        // 默认时区
        Calendar calendar = Calendar.getInstance();
        // 设置时区
        calendar.setTimeZone(TimeZone.getTimeZone(targetTimeZone));
        return calendar;
    }
}
