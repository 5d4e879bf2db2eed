package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;

/** The year and month wheel of SelectYearMonthDialog (the LoopView2 wheel). */
public class LoopView3 extends LoopView2 {
    public LoopView3(Context context) {
        super(context);
    }

    public LoopView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
