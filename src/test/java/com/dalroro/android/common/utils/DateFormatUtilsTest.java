/*
 * Checks DateFormatUtils' day arithmetic: day differences count calendar days and ignore the time
 * of day, adding days crosses month ends, and a string that does not match its pattern formats to
 * an empty string.
 */
package com.dalroro.android.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Date;

/** The day arithmetic the monitoring graphs place their points with. */
public class DateFormatUtilsTest {

    @Test
    public void daysCountByCalendarDay() throws Exception {
        Date evening = DateFormatUtils.formatStrToDate("2020-02-28 23:30:00", "yyyy-MM-dd HH:mm:ss");
        assertEquals(0, DateFormatUtils.getDaySub(evening, "2020-02-28"));
        // 2020 is a leap year, so the 1st of March is two days after the 28th of February, by way
        // of the 29th.
        assertEquals(2, DateFormatUtils.getDaySub(evening, "2020-03-01"));
        assertEquals("2020-02-22", DateFormatUtils.formatDate(DateFormatUtils.addDate("2020-03-01", -8)));
        assertEquals("2020-02-29", DateFormatUtils.formatDate(DateFormatUtils.addDate(evening, 1)));
        assertEquals("2020-02-28", DateFormatUtils.formatDateStr("2020-02-28 23:30:00", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        assertEquals("", DateFormatUtils.formatDateStr("28.02.2020", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
    }
}
