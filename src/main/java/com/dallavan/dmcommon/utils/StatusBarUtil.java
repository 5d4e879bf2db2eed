package com.dallavan.dmcommon.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar of the discharge-medication screens.
 */
public class StatusBarUtil {
    private StatusBarUtil() {
    }

    /** Dark status-bar icons, for a light bar. */
    public static void setDarkMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
