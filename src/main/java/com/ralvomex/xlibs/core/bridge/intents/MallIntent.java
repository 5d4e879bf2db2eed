package com.ralvomex.xlibs.core.bridge.intents;

import android.content.Context;
import android.content.Intent;

/**
 * A mall screen named by its action (createUri) with the extras createIntent puts on it.
 */
public abstract class MallIntent {

    public abstract String createUri(Context context);

    public Intent createIntent() {
        return new Intent();
    }
}
