/*
 * Runs a two-party video call with the TRTC SDK once storage, camera, vibrate and audio
 * permissions are granted. onCreate requests the permissions. On success, initView reads sdkAppId,
 * userId, userSig and roomId from the launching Intent and wires the buttons, then initSdk creates
 * the shared TRTCCloud, attaches the inner listener and enters the room. The listener drives the
 * screen from SDK events: entering the room starts audio and local preview, and remote video moves
 * the local preview into txVideoViewOther while txVideoViewMe shows the remote stream. onDestroy
 * leaves the room, detaches the listener and destroys the shared instance.
 */
package com.dallavan.hcn.pub.video_base;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dallavan.hcn.pub.R;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 腾讯视频通话界面，2个人直接的视频通话
 */
public class TencentVideoJoinActivity extends AppCompatActivity {
    private String TAG = TencentVideoJoinActivity.class.getSimpleName();
    private TXCloudVideoView txVideoViewMe;
    private TXCloudVideoView txVideoViewOther;
    private ImageView ivMic;
    private ImageView ivCamera;
    private ImageView ivBack;
    /**
     * Filled from Intent extras in initView and copied into TRTCParams by enterRoom; sdkAppId and
     * roomId fall back to 0 when the extra is absent.
     */
    private int sdkAppId;
    private String userId;
    private String userSig;
    private int roomId;
    private TRTCCloudDef.TRTCParams trtcParams;
    private TRTCCloud trtcCloud;
    private TRTCCloudListenerImpl trtcListener;
    /**
     * Set by onUserVideoAvailable and cleared by onRemoteUserLeaveRoom only when the leaving id
     * matches.
     */
    private String otherUserId;
    /**
     * Both flags start true to match the SDK state after onEnterRoom, which starts local audio and
     * calls startLocalPreview(true, ...) for the front camera.
     */
    private boolean isMicOpen = true;
    private boolean isCameraFront = true;
    private boolean viewIsChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tencent_video_join);
        // Nothing else is set up until permissions are granted. On denial the activity finishes
        // with trtcCloud still null, which is why exitRoom and onDestroy check it for null.
        AndPermission.with(this)
                .requestCode(10)
                .permission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.VIBRATE,
                        Manifest.permission.RECORD_AUDIO)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        //权限允许
                        initView();
                        // Must follow initView, because enterRoom copies the fields that initView
                        // loads from the Intent.
                        initSdk();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        //权限拒绝，则不允许拨打
                        Toast.makeText(TencentVideoJoinActivity.this, "相关权限未打开", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .start();
    }

    private void initSdk() {
        trtcListener = new TRTCCloudListenerImpl(TencentVideoJoinActivity.this);
        // sharedInstance hands back a process-wide singleton, so teardown in onDestroy goes
        // through destroySharedInstance.
        trtcCloud = TRTCCloud.sharedInstance(TencentVideoJoinActivity.this);
        trtcCloud.setListener(trtcListener);

        enterRoom();
    }

    private void enterRoom() {
        trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = sdkAppId;
        trtcParams.userId = userId;
        trtcParams.userSig = userSig;
        trtcParams.roomId = roomId;
        // The result of entering arrives later through the listener, as onEnterRoom or onError.
        trtcCloud.enterRoom(trtcParams, 0);
    }

    private void initView() {
        sdkAppId = getIntent().getIntExtra("sdkAppId", 0);
        userId = getIntent().getStringExtra("userId");
        userSig = getIntent().getStringExtra("userSig");
        roomId = getIntent().getIntExtra("roomId", 0);

        txVideoViewMe = findViewById(R.id.txVideoView_me);
        txVideoViewOther = findViewById(R.id.txVideoView_other);
        ivMic = findViewById(R.id.trtc_iv_mic);
        ivCamera = findViewById(R.id.trtc_iv_camera);
        ivBack = findViewById(R.id.trtc_ib_back);

        ivMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon reflects the state after the toggle. If the mic was open, audio stops
                // and mic_disable is shown, then the flag flips.
                if (isMicOpen) {
                    trtcCloud.stopLocalAudio();
                } else {
                    trtcCloud.startLocalAudio();
                }
                ivMic.setImageResource(isMicOpen ? R.drawable.mic_disable : R.drawable.mic_enable);
                isMicOpen = !isMicOpen;
            }
        });
        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCameraFront is flipped on every switch and later passed to startLocalPreview,
                // so a restarted preview keeps the camera the user picked.
                trtcCloud.switchCamera();
                ivCamera.setImageResource(isCameraFront ? R.drawable.trtc_ic_camera_front : R.drawable.trtc_ic_camera_back);
                isCameraFront = !isCameraFront;
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txVideoViewOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void exitRoom() {
        // Null when permissions were denied and initSdk never ran.
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The room is left and the listener detached before the shared instance is destroyed, so
        // no callback reaches this destroyed activity.
        exitRoom();
        if (trtcCloud != null) {
            trtcCloud.setListener(null);
        }
        trtcCloud = null;
        TRTCCloud.destroySharedInstance();
    }

    class TRTCCloudListenerImpl extends TRTCCloudListener {
        /**
         * Each callback fetches the activity through this reference and skips its UI work when it
         * returns null.
         */
        private WeakReference<TencentVideoJoinActivity> mContext;

        public TRTCCloudListenerImpl(TencentVideoJoinActivity activity) {
            super();
            mContext = new WeakReference<>(activity);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            TencentVideoJoinActivity activity = mContext.get();
            if (activity != null) {
                Log.d(TAG, "onError: " + errMsg + "[" + errCode + "]");
                // Only this error code ends the call; every other error is just logged.
                if (errCode == -3301) {
                    activity.exitRoom();
                }
            }
        }

        @Override
        public void onEnterRoom(long elapsed) {
            TencentVideoJoinActivity activity = mContext.get();
            if (activity != null) {
                Toast.makeText(activity, "加入房间成功", Toast.LENGTH_SHORT).show();
                //发送本地音视频文件给你方
                trtcCloud.startLocalAudio();
                // Until a remote stream shows up, the local camera is drawn into txVideoViewOther.
                // The camera and mic buttons become visible only after the room is joined.
                trtcCloud.setLocalViewFillMode(0);
                trtcCloud.startLocalPreview(true, txVideoViewOther);
                ivCamera.setVisibility(View.VISIBLE);
                ivMic.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            TencentVideoJoinActivity activity = mContext.get();
            Log.d(TAG, userId + "开启视频采集");
            // Recorded even when the activity reference is already gone.
            otherUserId = userId;
            if (activity != null) {
                if (available) {
                    trtcCloud.setRemoteViewFillMode(userId, 0);
                    // The preview is restarted in txVideoViewOther so the remote stream can take
                    // txVideoViewMe. For example, after one camera switch isCameraFront is false,
                    // so the back camera keeps previewing.
                    trtcCloud.stopLocalPreview();
                    trtcCloud.startLocalPreview(isCameraFront, txVideoViewOther);
                    trtcCloud.startRemoteView(userId, txVideoViewMe);
                } else {
                    trtcCloud.stopRemoteView(userId);
                }
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            Log.d(TAG, userId + "离开房间");
            if (otherUserId != null && otherUserId.equals(userId)) {
                otherUserId = null;
            }
            // Once the remote user leaves, their view is released and the local preview moves back
            // into txVideoViewMe.
            trtcCloud.stopRemoteView(userId);
            trtcCloud.stopLocalPreview();
            trtcCloud.startLocalPreview(isCameraFront, txVideoViewMe);
        }


        @Override
        public void onRemoteUserEnterRoom(String userId) {
            Log.d(TAG, userId + "进入房间");
        }

        @Override
        public void onExitRoom(int reason) {
            // Finishing happens on this exit callback, so an exitRoom triggered from onError also
            // closes the screen.
            TencentVideoJoinActivity activity = mContext.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
