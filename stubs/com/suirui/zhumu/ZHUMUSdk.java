// Stand-in for the zhumu (zoom-based) video SDK. There is no meeting server here: initialising
// with an app key, secret and domain succeeds (errorCode 0) on the main thread, without them it
// fails (errorCode 1); the meeting service exists once initialised.
package com.suirui.zhumu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ZHUMUSdk {
    public static final int ERROR_SUCCESS = 0;
    public static final int ERROR_INVALID_ARGUMENTS = 1;

    private static ZHUMUSdk instance;

    private boolean initialized;
    private ZHUMUMeetingService meetingService;

    public static synchronized ZHUMUSdk getInstance() {
        if (instance == null) {
            instance = new ZHUMUSdk();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initSDK(Context context, String appKey, String appSecret, String domain, final ZHUMUSdkInitializeListener listener) {
        final boolean ok = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret) && !TextUtils.isEmpty(domain);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok && !initialized) {
                    initialized = true;
                    meetingService = new ZHUMUMeetingService();
                }
                if (listener != null) {
                    listener.onZHUMUSdkInitializeResult(ok ? ERROR_SUCCESS : ERROR_INVALID_ARGUMENTS, 0);
                }
            }
        });
    }

    /** Null until the SDK is initialised. */
    public ZHUMUMeetingService getMeetingService() {
        return meetingService;
    }
}
