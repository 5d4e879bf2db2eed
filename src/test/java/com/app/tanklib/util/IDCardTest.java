package com.app.tanklib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Sex and birthday as the info screens fill them from an id card number. */
public class IDCardTest {

    @Test
    public void sexAndBirthdayComeFromTheNumber() {
        assertEquals("男", IDCard.getSex("110105199003071234"));
        assertEquals("女", IDCard.getSex("11010519900307122X"));
        assertEquals("1990-03-07", IDCard.getBirthDay("11010519900307122X"));
        assertEquals("女", IDCard.getSex("110105900307124"));
        assertEquals("1990-03-07", IDCard.getBirthDay("110105900307124"));
        assertEquals("", IDCard.getSex("1234"));
        assertEquals("", IDCard.getBirthDay(null));
    }
}
