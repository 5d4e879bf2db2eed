/*
 * Checks the display helpers of this StringUtil: notNull gives "" or a given default for missing
 * values, notNullOrZero gives "0", getTextLimit cuts text past a length and adds "...", and
 * isMobilPhoneNumber accepts only exact eleven-digit numbers with an accepted prefix.
 */
package com.app.tanklib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** How server values are shown: missing ones, long names, phone numbers. */
public class StringUtilTest {

    @Test
    public void missingValuesShowTheDefault_andLongTextIsCut() {
        assertEquals("", StringUtil.notNull(null));
        assertEquals("12", StringUtil.notNull(12));
        assertEquals("无", StringUtil.notNull((String) null, "无"));
        // null + "" is the text "null", which notNull also treats as missing.
        assertEquals("0", StringUtil.notNull(null + "", "0"));
        assertEquals("0", StringUtil.notNullOrZero(null + ""));
        assertEquals("5", StringUtil.notNullOrZero("5"));
        assertEquals("协和医院", StringUtil.getTextLimit("协和医院", 4));
        // Six characters with a limit of 4 keep the first four and add "...".
        assertEquals("北京协和...", StringUtil.getTextLimit("北京协和医院", 4));
        assertEquals("", StringUtil.getTextLimit(null, 4));
    }

    @Test
    public void onlyElevenDigitMobileNumbersPass() {
        assertTrue(StringUtil.isMobilPhoneNumber("13812345678"));
        assertFalse(StringUtil.isMobilPhoneNumber("12812345678"));
        assertFalse(StringUtil.isMobilPhoneNumber("1381234567"));
        // A leading blank fails, so the input is not trimmed first.
        assertFalse(StringUtil.isMobilPhoneNumber(" 13812345678"));
        assertFalse(StringUtil.isMobilPhoneNumber(null));
    }
}
