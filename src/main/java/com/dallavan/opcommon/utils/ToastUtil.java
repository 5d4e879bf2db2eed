/*
 * Shows short or long toasts, either through a context the caller gives or through the application
 * stored by init; the calls without a context drop the message while it is unset.
 */
package com.dallavan.opcommon.utils;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for the operation-search module. Shows nothing until init has been given the application.
 */
public class ToastUtil {
    /**
     * The home activity sets this in its onCreate; an application context outlives every screen,
     * so holding it statically keeps no activity alive.
     */
    private static Application app;

    private ToastUtil() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static void showShort(String msg) {
        if (app == null) return;
        showShort(app, msg);
    }

    public static void showLength(String msg) {
        if (app == null) return;
        showLength(app, msg);
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLength(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
