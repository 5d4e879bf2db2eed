/*
 * Carries a date as the array given to setSolar; CalendarView fills it as {year, month 1–12, day}.
 */
package com.dallavan.hcn.pub.view.customcalenderview.others;

public class DateBean {
    private int[] solar;

    public int[] getSolar() {
        return solar;
    }

    public void setSolar(int[] solar) {
        this.solar = solar;
    }
}
