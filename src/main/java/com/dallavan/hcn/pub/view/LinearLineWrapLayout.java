package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;

/** Children side by side, wrapping to a new line where the next no longer fits: tanklib's layout under the app's name. */
public class LinearLineWrapLayout extends com.app.tanklib.view.LinearLineWrapLayout {

    public LinearLineWrapLayout(Context context) {
        super(context);
    }

    public LinearLineWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends com.app.tanklib.view.LinearLineWrapLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
