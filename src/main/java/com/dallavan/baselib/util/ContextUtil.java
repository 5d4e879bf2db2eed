package com.dallavan.baselib.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the library's helpers that take none (toasts, resources).
 */
public class ContextUtil {
    private static Application application;

    private ContextUtil() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
