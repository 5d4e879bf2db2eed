package com.dallavan.baselib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts on the context that {@link ContextUtil#init} was given; before that they show nothing.
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        Context context = ContextUtil.getContext();
        if (context != null) {
            Toast.makeText(context, msg, duration).show();
        }
    }
}
