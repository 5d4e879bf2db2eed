package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** A toast placed by gravity; a duration below 0 means the short one. */
    public static void showMessage(Context context, int gravity, String msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration < 0 ? Toast.LENGTH_SHORT : duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
