/*
 * Calls the static helpers DateUtil, NumUtil, CommonUtil and StringUtils directly and compares
 * what they return. Cases that depend on the present day build their input from a Calendar through
 * DateUtil.getDateTime. The expected answers therefore hold on whatever day the tests run.
 */
package com.dallavan.hcn.pub.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The date, money and masking rules that the booking, fee and card screens show and decide by. */
@RunWith(RobolectricTestRunner.class)
public class FormattingRulesTest {

    @Test
    public void checkComparesTimesInAnyPlatformForm() {
        // a booking may be cancelled while its start lies after now
        assertTrue(DateUtil.check("2030-05-01 08:00:00", "2030-05-01 07:59"));
        // check(a, b) is true only when a is strictly later than b. Times are compared after
        // parsing, even when one has seconds and the other does not, so the same minute gives
        // false.
        assertFalse(DateUtil.check("2030-05-01 08:00:00", "2030-05-01 08:00"));
        // a start date after the end date is refused
        assertTrue(DateUtil.check("2030-05-02", "2030-05-01"));
        // An argument that cannot be parsed makes the check false instead of throwing.
        assertFalse(DateUtil.check("2030-05-01", "bad"));
        // a birth date may be today but not tomorrow
        Calendar c = Calendar.getInstance();
        // With a single argument the date is compared with today; today itself passes.
        assertTrue(DateUtil.check(DateUtil.getDateTime("yyyy-MM-dd", c.getTimeInMillis())));
        c.add(Calendar.DATE, 1);
        assertFalse(DateUtil.check(DateUtil.getDateTime("yyyy-MM-dd", c.getTimeInMillis())));
    }

    @Test
    public void ageCountsWholeYearsAndDatesAreReformatted() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -30);
        assertEquals(30, DateUtil.getAge(DateUtil.getDateTime("yyyy-MM-dd", c.getTimeInMillis())));
        c.add(Calendar.DATE, 1);
        // A birth date one day later means this year's birthday has not come yet, so one year
        // fewer is counted.
        assertEquals(29, DateUtil.getAge(DateUtil.getDateTime("yyyy-MM-dd", c.getTimeInMillis())));
        assertEquals(0, DateUtil.getAge(null));
        assertEquals("05/01", DateUtil.formatDateStr("2030-05-01", "yyyy-MM-dd", "MM/dd"));
        // Input that does not match the source pattern is returned unchanged.
        assertEquals("x", DateUtil.formatDateStr("x", "yyyy-MM-dd", "MM/dd"));
        assertEquals("2030-05-01 08:30", DateUtil.getYMDHM("2030-05-01 08:30:15"));
        assertEquals("2030-05-01", DateUtil.splitTime("2030-05-01 08:30:15"));
    }

    @Test
    public void moneyHasTwoDecimalsAndWholeQuantitiesNone() {
        assertEquals("12.50", NumUtil.numberFormatString(12.5));
        // 0.295 is expected as 0.30, so the third decimal rounds up.
        assertEquals("0.30", NumUtil.numberFormatString(0.295));
        // The int is widened to a double and still shows two decimals.
        assertEquals("3.00", NumUtil.numberFormatString(3));
        assertTrue(NumUtil.isIntegerForDouble(12.0));
        assertFalse(NumUtil.isIntegerForDouble(12.01));
        // doubleTrans drops the decimal part of a whole value but keeps a real fraction.
        assertEquals("2", NumUtil.doubleTrans(2.0));
        assertEquals("2.5", NumUtil.doubleTrans(2.5));
    }

    @Test
    public void numbersAreMaskedForDisplay() {
        // For 11 digits, the first 3 and last 4 are kept and the middle 4 become stars.
        assertEquals("138****5678", CommonUtil.getPhoneStr("13812345678"));
        // For 18 characters, 3 are kept at the front and 4 at the back, and the 11 between become
        // stars.
        assertEquals("330***********1234", CommonUtil.getCardStrToHide("330102199001011234"));
        assertEquals("1234****8765", CommonUtil.getCardStr("123456788765"));
        // Input too short to mask comes back unchanged, and null becomes an empty string.
        assertEquals("123", CommonUtil.getPhoneStr("123"));
        assertEquals("", CommonUtil.getPhoneStr(null));
        // Digits are grouped in fours with spaces; the last group may be shorter.
        assertEquals("1234 5678 9", CommonUtil.getIdcardStr("123456789"));
        // Returns the value of the named query parameter in the URL.
        assertEquals("7", StringUtils.getValueByKey("https://h.example/sign?type=1&doctorId=7", "doctorId"));
    }
}
