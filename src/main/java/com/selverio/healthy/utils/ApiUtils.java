package com.selverio.healthy.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

/**
 * What the monitoring screens do differently by Android version.
 */
public class ApiUtils {
    private ApiUtils() {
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

    /** Runs the task on the thread pool, so tasks run side by side. */
    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
