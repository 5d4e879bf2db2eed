package com.dalroro.healthy.utils;

import android.content.Context;
import android.os.Bundle;

/** Opens screens by class, with their extras: com.ralvomex.xlibs.core.bridge.IntentHelper under this package's name. */
public class IntentHelper extends com.ralvomex.xlibs.core.bridge.IntentHelper {

    /** Starts the screen for a result; the context must be an Activity. */
    public static void openClassForResult(Context context, Class<?> clazz, int requestCode, Bundle bundle) {
        openClassResult(context, clazz, requestCode, bundle);
    }
}
