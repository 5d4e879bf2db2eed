/*
 * Runs a two-party video call with the TRTC SDK once storage, camera, vibrate and microphone
 * permissions are granted. On success, initView reads the app id, user id, signature and room
 * number from the launching intent and wires the mic, camera and back buttons. initSdk then
 * creates the shared TRTCCloud, attaches the listener and enters the room; initView has to run
 * first because enterRoom uses the values it reads. The listener drives the rest: a successful
 * entry starts local audio and preview, remote video is shown or stopped as it becomes available,
 * and leaving the room finishes the activity. onDestroy exits the room, detaches the listener and
 * releases the shared SDK instance.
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

public class TencentVideoActivity extends AppCompatActivity {
    private String TAG = "TencentVideoActivity";
    private int sdkAppId;        // 应用标识
    private String userId;       // 用户名
    private String userSig;       // 用户签名
    private int roomId;     // 房间号
    private ImageView ivMic;
    private ImageView ivCamera;
    private ImageView ivBack;
    private TXCloudVideoView txVideoViewMe;
    private TXCloudVideoView txVideoViewOther;

    private boolean isMicOpen = true;
    private boolean isCameraFront = true;

    private TRTCCloud trtcCloud;
    private TRTCCloudDef.TRTCParams trtcParams;         // 视频通话房间信息
    private TRTCCloudListenerImpl trtcListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tencent_video);


        // If any permission is denied, a toast is shown and the activity closes, so neither the
        // views nor the SDK are set up.
        AndPermission.with(this)
                .requestCode(10)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                        Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // 权限申请成功回调。
                        initView();
                        initSdk();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 权限申请失败回调。
                        Toast.makeText(TencentVideoActivity.this, "相关权限未打开", Toast.LENGTH_SHORT).show();
                        finish();

                    }
                })
                .start();
    }

    private void initSdk() {
        trtcListener = new TRTCCloudListenerImpl(this);
        trtcCloud = TRTCCloud.sharedInstance(this);
        trtcCloud.setListener(trtcListener);
        enterRoom();
    }

    private void enterRoom() {
        trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = sdkAppId;
        trtcParams.userId = userId;
        trtcParams.userSig = userSig;
        trtcParams.roomId = roomId;
        trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    }

    private void initView() {
        // Missing extras default to 0 for the numeric ids and to null for the strings, and the
        // room is still entered with those values.
        sdkAppId = getIntent().getIntExtra("sdkAppId", 0);
        userId = getIntent().getStringExtra("userId");
        userSig = getIntent().getStringExtra("userSig");
        roomId = getIntent().getIntExtra("roomId", 0);
        Log.e("TAG", sdkAppId + "==" + userId + "==" + roomId);

        txVideoViewMe = (TXCloudVideoView) findViewById(R.id.txVideoView_me);
        txVideoViewOther = (TXCloudVideoView) findViewById(R.id.txVideoView_other);
        ivMic = (ImageView) findViewById(R.id.trtc_iv_mic);
        ivCamera = (ImageView) findViewById(R.id.trtc_iv_camera);
        ivBack = (ImageView) findViewById(R.id.trtc_ib_back);

        ivMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isMicOpen holds the state before the tap: when it is open, audio stops and the
                // disabled icon shows, then the flag flips, so a second tap starts audio again.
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
            public void onClick(View v) {
                //切换前后摄像头
                trtcCloud.switchCamera();
                // The icon is chosen from isCameraFront before the flag flips, so the first tap
                // shows trtc_ic_camera_front and the next one trtc_ic_camera_back.
                ivCamera.setImageResource(isCameraFront ? R.drawable.trtc_ic_camera_front : R.drawable.trtc_ic_camera_back);
                isCameraFront = !isCameraFront;
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * ------------------------ 业务状态通知 ------------------------
     */
    class TRTCCloudListenerImpl extends TRTCCloudListener {
        /**
         * Callbacks check this reference before acting on the activity; being an inner class, the
         * listener also reads outer fields such as trtcCloud and the views directly.
         */
        private WeakReference<TencentVideoActivity> mContext;

        public TRTCCloudListenerImpl(TencentVideoActivity activity) {
            super();
            mContext = new WeakReference<TencentVideoActivity>(activity);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            TencentVideoActivity activity = mContext.get();
            if (activity != null) {
                Log.d(TAG, "onError: " + errMsg + "[" + errCode + "]");
                // 进房失败
                if (errCode == -3301) {
                    activity.exitRoom();
                }
            }
        }

        @Override
        public void onEnterRoom(long result) {
            TencentVideoActivity activity = mContext.get();
            if (activity != null) {
                Toast.makeText(activity, "加入房间成功", Toast.LENGTH_SHORT).show();
                // Local audio, fill mode and the preview into txVideoViewMe start only after a
                // successful entry, and the mic and camera buttons are made visible here.
                trtcCloud.startLocalAudio();
                trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                trtcCloud.startLocalPreview(true, txVideoViewMe);
                ivCamera.setVisibility(View.VISIBLE);
                ivMic.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onUserVideoAvailable(final String userId, boolean available) {
            TencentVideoActivity activity = mContext.get();
            Log.d(TAG, userId + "开启视频采集");
            if (activity != null) {
                // A remote user's video is rendered into the single txVideoViewOther, filling it;
                // when the video goes off, only that user's stream stops and the view stays
                // visible.
                if (available) {
                    txVideoViewOther.setVisibility(View.VISIBLE);
                    trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                    trtcCloud.startRemoteView(userId, txVideoViewOther);
                } else {
                    trtcCloud.stopRemoteView(userId);
                }
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            Log.d(TAG, userId + "离开房间");
            // Hides the remote view whenever any remote user leaves, without checking the weak
            // reference.
            txVideoViewOther.setVisibility(View.GONE);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            Log.d(TAG, userId + "进入房间");
        }

        @Override
        public void onExitRoom(int reason) {
            TencentVideoActivity activity = mContext.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private void exitRoom() {
        // Guarded because exitRoom can run before initSdk, e.g. when permissions were denied and
        // onDestroy follows finish.
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitRoom();
        if (trtcCloud != null) {
            // The listener is detached before the field is cleared and destroySharedInstance
            // releases the object that sharedInstance created, so the SDK keeps no listener tied
            // to this activity.
            trtcCloud.setListener(null);
        }
        trtcCloud = null;
        TRTCCloud.destroySharedInstance();
    }
}
