/*
 * Converts between dp and px.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.content.res.Resources;

/** dp and px conversions, with the screen's density or a given context's. */
public class DensityUtil {

    /**
     * Uses the system resources' density, so it needs no context; the added 0.5 rounds to the
     * nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5, which is cast to 23 px.
     */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
