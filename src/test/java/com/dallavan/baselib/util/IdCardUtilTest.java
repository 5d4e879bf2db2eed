/*
 * Checks IdCardUtil.isIdCardValid: an 18-character number passes only with the right check
 * character, in upper or lower case, and a real birth date; 16 characters and null fail.
 */
package com.dallavan.baselib.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The id card check the record-copy form runs before it lets an application go. */
public class IdCardUtilTest {

    @Test
    public void onlyNumbersWithTheirCheckCharacterAndARealBirthDatePass() {
        assertTrue(IdCardUtil.isIdCardValid("11010519491231002X"));
        assertTrue(IdCardUtil.isIdCardValid("11010519491231002x"));
        assertFalse("wrong check character", IdCardUtil.isIdCardValid("110105194912310021"));
        assertFalse("no 31 February", IdCardUtil.isIdCardValid("110105194902310026"));
        assertFalse(IdCardUtil.isIdCardValid("1101051949123100"));
        assertFalse(IdCardUtil.isIdCardValid(null));
    }
}
