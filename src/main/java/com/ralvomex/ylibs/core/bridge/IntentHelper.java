package com.ralvomex.ylibs.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens screens by class, with their extras.
 */
public class IntentHelper {
    /** Key of a single text handed to the opened screen. */
    public static final String KEY1 = "key1";

    private IntentHelper() {
    }

    public static void openClass(Context context, Class<?> clazz) {
        context.startActivity(newIntent(context, clazz));
    }

    public static void openClass(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = newIntent(context, clazz);
        if (bundle != null) intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openClass(Context context, Class<?> clazz, String value) {
        context.startActivity(newIntent(context, clazz).putExtra(KEY1, value));
    }

    /** Starts the screen for a result; the context must be an Activity. */
    public static void openClassResult(Context context, Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private static Intent newIntent(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
