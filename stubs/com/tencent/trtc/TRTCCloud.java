// Stand-in for Tencent's TRTC cloud. There is no media server here: entering a room with complete
// parameters reports onEnterRoom (time taken, in ms) and leaving reports onExitRoom(0), on the main
// thread as the SDK does; incomplete parameters report onError(-3301). No remote user ever joins,
// and audio, camera and rendering only keep their state.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {
    public static final int ERR_ROOM_ENTER_FAIL = -3301;

    private static TRTCCloud instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams room;
    private boolean localAudio;
    private boolean frontCamera = true;
    private TXCloudVideoView localView;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(final TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        if (params == null || params.sdkAppId == 0 || params.roomId == 0
                || TextUtils.isEmpty(params.userId) || TextUtils.isEmpty(params.userSig)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(ERR_ROOM_ENTER_FAIL, "enter room failed: incomplete room parameters", null);
                    }
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                room = params;
                if (listener != null) {
                    listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
                }
            }
        });
    }

    public void exitRoom() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                room = null;
                localAudio = false;
                stopLocalPreview();
                remoteViews.clear();
                if (listener != null) {
                    listener.onExitRoom(0);
                }
            }
        });
    }

    /** The room entered last, or null when not in a room. */
    public TRTCCloudDef.TRTCParams getRoom() {
        return room;
    }

    public void startLocalAudio() {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public boolean isLocalAudioOn() {
        return localAudio;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /**
     * The mode is dropped here, so no view is ever scaled; in TRTC it sets how the local video
     * fills its view.
     */
    public void setLocalViewFillMode(int mode) {
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        localView = view;
        if (view != null) {
            view.setShowing("local");
        }
    }

    public void stopLocalPreview() {
        if (localView != null) {
            localView.setShowing(null);
            localView = null;
        }
    }

    /**
     * The mode is dropped here for every user; in TRTC it sets how that remote user's video fills
     * its view.
     */
    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
        if (view != null) {
            view.setShowing(userId);
        }
    }

    public void stopRemoteView(String userId) {
        TXCloudVideoView view = remoteViews.remove(userId);
        if (view != null) {
            view.setShowing(null);
        }
    }
}
