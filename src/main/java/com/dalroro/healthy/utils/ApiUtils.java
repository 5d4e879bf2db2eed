package com.dalroro.healthy.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class ApiUtils {

    protected ApiUtils() {
    }

    /** Lollipop (API 21) or later: the status bar colour can be set. */
    public static boolean isLolinpop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** dark: dark status bar text and icons (on API 23 and later), else light ones. */
    public static void setStatusBarDarkMode(boolean dark, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
