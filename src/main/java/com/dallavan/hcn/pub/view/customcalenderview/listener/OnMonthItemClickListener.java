package com.dallavan.hcn.pub.view.customcalenderview.listener;

import android.view.View;

import com.dallavan.hcn.pub.view.customcalenderview.others.DateBean;

/** A day cell of the shown month was tapped. */
public interface OnMonthItemClickListener {
    void onMonthItemClick(View view, DateBean date);
}
