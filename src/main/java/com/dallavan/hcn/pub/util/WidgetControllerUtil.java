package com.dallavan.hcn.pub.util;

import android.view.View;
import android.view.ViewGroup;

/** Places and measures views from code (the guide pages' lines). */
public class WidgetControllerUtil {

    /** Moves the view so its left edge is at x within its parent (as its left margin). */
    public static void setLayoutX(View view, int x) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).leftMargin = x;
            view.setLayoutParams(lp);
        } else {
            view.setX(x);
        }
    }

    /** The view's height, measuring it first when it has not been laid out yet. */
    public static int getHeight(View view) {
        if (view.getHeight() > 0) return view.getHeight();
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
