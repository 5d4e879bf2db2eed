/*
 * Checks FamilymenberVo's age and its age-group flags at the edges of each group. It also checks
 * the case where no date of birth is set.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/** The age groups that grey out sign packages: children up to 6, older people from 65, men by sex "1". */
public class FamilymenberVoTest {

    /**
     * Uses the first of January of the current year minus the given years, so the birthday has
     * already passed in any run and the age equals the given years exactly.
     */
    private static FamilymenberVo bornYearsAgo(int years, String sex) {
        FamilymenberVo vo = new FamilymenberVo();
        vo.setDob((Calendar.getInstance().get(Calendar.YEAR) - years) + "-01-01");
        vo.setSex(sex);
        return vo;
    }

    @Test
    public void ageGroupsFollowTheDateOfBirth() {
        // The edges of the groups: 6 is a child and 7 is not; 65 is older and 64 is not.
        assertEquals(6, bornYearsAgo(6, "2").getAge());
        assertTrue(bornYearsAgo(6, "2").isChildren());
        assertFalse(bornYearsAgo(7, "2").isChildren());
        assertTrue(bornYearsAgo(65, "1").isOlderPerson());
        assertFalse(bornYearsAgo(64, "1").isOlderPerson());
        assertTrue(bornYearsAgo(30, "1").isMan());
        assertFalse(bornYearsAgo(30, "2").isMan());
    }

    @Test
    public void noDateOfBirthIsNoAgeGroup() {
        // With no date of birth the age is 0, and the test expects this not to count as a child,
        // even though 0 is under 6.
        FamilymenberVo vo = new FamilymenberVo();
        assertEquals(0, vo.getAge());
        assertFalse(vo.isChildren());
        assertFalse(vo.isOlderPerson());
    }
}
