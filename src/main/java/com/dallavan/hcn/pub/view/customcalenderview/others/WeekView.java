/*
 * Draws seven grey day labels in one row, Sunday first, each taking an equal share of the width.
 */
package com.dallavan.hcn.pub.view.customcalenderview.others;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The weekday header over the calendar, Sunday first. */
public class WeekView extends LinearLayout {
    /**
     * Same order as CalendarView's columns, whose first is Sunday because its offset counts from
     * DAY_OF_WEEK 1.
     */
    private static final String[] DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (String day : DAYS) {
            TextView tv = new TextView(context);
            tv.setText(day);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.GRAY);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            tv.setPadding(0, pad, 0, pad);
            // Width 0 with weight 1 splits the row evenly, as each CalendarView week row splits
            // its seven cells, so the labels sit over their columns.
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
