/*
 * Shows short or long Android toasts, either with a caller-supplied Context or with an Application
 * stored once by init, so the context-free variants work only after init has run.
 */
package com.dallavan.checkcommon.utils;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Application app;

    private ToastUtil() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static void showShort(String msg) {
        // Before init is called, the message is dropped silently instead of throwing.
        if (app==null) return;
        showShort(app, msg);
    }

    public static void showLength(String msg) {
        if (app==null) return;
        showLength(app, msg);
    }

    public static void showShort(Context context, String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLength(Context context, String msg){
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
