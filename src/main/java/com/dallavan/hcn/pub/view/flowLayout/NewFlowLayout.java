package com.dallavan.hcn.pub.view.flowLayout;

import android.content.Context;
import android.util.AttributeSet;

/** The flow layout of the search and filter screens (tags that wrap, at most setMaxLine lines). */
public class NewFlowLayout extends FlowLayout {
    public NewFlowLayout(Context context) {
        super(context);
    }

    public NewFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
