package com.dallavan.hcn.pub.view.customcalenderview.listener;

/** The calendar now shows another month: date is {year, month}. */
public interface OnPagerChangeListener {
    void onPagerChanged(int[] date);
}
