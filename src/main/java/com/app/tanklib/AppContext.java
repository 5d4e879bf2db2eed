package com.app.tanklib;

import android.content.Context;

/** The application's context for code that has none at hand; the application sets it on create. */
public class AppContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        context = c.getApplicationContext();
    }
}
