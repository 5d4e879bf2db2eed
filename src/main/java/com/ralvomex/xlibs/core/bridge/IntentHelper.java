package com.ralvomex.xlibs.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvomex.xlibs.core.bridge.intents.MallIntent;

/**
 * Opens screens by class or, for mall screens, by the action a {@link MallIntent} names
 * (resolved within this app).
 */
public class IntentHelper {
    /** Key of a single text handed to the opened screen, as the mall's screens read it. */
    public static final String KEY1 = "Key1";

    protected IntentHelper() {
    }

    public static void openClass(Context context, Class<?> clazz) {
        start(context, new Intent(context, clazz));
    }

    public static void openClass(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) intent.putExtras(bundle);
        start(context, intent);
    }

    public static void openClass(Context context, Class<?> clazz, String value) {
        start(context, new Intent(context, clazz).putExtra(KEY1, value));
    }

    public static void openClass(Context context, Class<?> clazz, long value) {
        start(context, new Intent(context, clazz).putExtra(KEY1, value));
    }

    public static void openClass(Context context, MallIntent mallIntent) {
        start(context, toIntent(context, mallIntent));
    }

    /** Opens the mall screen for a result; the context must be an Activity. */
    public static void openClass(Context context, MallIntent mallIntent, int requestCode) {
        ((Activity) context).startActivityForResult(toIntent(context, mallIntent), requestCode);
    }

    /** Starts the screen for a result; the context must be an Activity. */
    public static void openClassResult(Context context, Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private static Intent toIntent(Context context, MallIntent mallIntent) {
        Intent intent = mallIntent.createIntent();
        intent.setAction(mallIntent.createUri(context));
        intent.setPackage(context.getPackageName());
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
