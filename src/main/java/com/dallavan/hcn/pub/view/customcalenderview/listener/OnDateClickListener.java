package com.dallavan.hcn.pub.view.customcalenderview.listener;

import com.dallavan.hcn.pub.view.customcalenderview.others.DateBean;

/** A day of the calendar was tapped. */
public interface OnDateClickListener {
    void onDateClickListener(DateBean date);
}
