/*
 * Writes alpha into the activity window's attributes, which have to be set again for the change to
 * apply.
 */
package com.dallavan.hcn.pub.util;

import android.app.Activity;
import android.view.WindowManager;

/** Dims the screen behind a popup. */
public class WindowUtils {
    public static void setBgAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
