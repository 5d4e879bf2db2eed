package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;

/** Children side by side, wrapping to a new line where the next no longer fits (the flow layout's rule). */
public class LinearLineWrapLayout extends FlowLayout {

    public LinearLineWrapLayout(Context context) {
        super(context);
    }

    public LinearLineWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
