package com.ralvomex.xlibs.widget.md;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A tappable RelativeLayout (a row that works as one button). */
public class MaterialRelativeLayout extends RelativeLayout {

    public MaterialRelativeLayout(Context context) {
        super(context);
    }

    public MaterialRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
