package com.dallavan.blfy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the module's screens: a Bundle goes along under "key" (the started screen reads
 * getBundleExtra("key")), a String under "key"; for a result, the Bundle's entries are the
 * intent's own extras.
 */
public class ActivityUtil {

    private ActivityUtil() {
    }

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(intent(context, cls));
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        context.startActivity(intent(context, cls).putExtra("key", bundle));
    }

    public static void startActivity(Context context, Class<?> cls, String value) {
        context.startActivity(intent(context, cls).putExtra("key", value));
    }

    public static void startActivityForResult(Context context, Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private static Intent intent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
