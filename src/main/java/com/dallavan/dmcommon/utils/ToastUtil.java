package com.dallavan.dmcommon.utils;

import android.app.Application;
import android.widget.Toast;

/**
 * Toasts of the discharge-medication module. Shows nothing until init has been given the
 * application.
 */
public class ToastUtil {
    private static Application app;

    private ToastUtil() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static void showLength(String msg) {
        if (app == null) return;
        Toast.makeText(app, msg, Toast.LENGTH_LONG).show();
    }
}
