package com.dallavan.hcn.pub.util;

import android.os.SystemClock;
import android.view.View;

/** Guards against a view's click firing twice in quick succession. */
public class ExitUtil {
    private static final long MIN_INTERVAL = 500;
    private static View lastView;
    private static long lastTime;

    /** False when the same view was tapped less than half a second ago. */
    public static boolean canClick(View view) {
        long now = SystemClock.elapsedRealtime();
        boolean can = view != lastView || now - lastTime >= MIN_INTERVAL;
        lastView = view;
        lastTime = now;
        return can;
    }
}
