/*
 * Drives the ZHUMU meeting SDK. initVideoSDK initializes the SDK asynchronously with the fetched
 * key, secret and domain; on success it registers a meeting listener and joins the meeting it was
 * called for. isInitialized defers to the SDK's own state, so BaseVideoService skips fetching once
 * the SDK is ready. joinMeeting either joins a fresh meeting, returns to the one already running,
 * or asks before leaving a different one. removeMeetingServiceListener undoes the registration.
 */
package com.dallavan.hcn.pub.video_base.service;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dallavan.hcn.pub.video_base.model.MeetingVo;
import com.dallavan.hcn.pub.video_base.model.SDKInfoVo;
import com.suirui.zhumu.ZHUMUMeetingService;
import com.suirui.zhumu.ZHUMUMeetingServiceListener;
import com.suirui.zhumu.ZHUMUSdk;
import com.suirui.zhumu.ZHUMUSdkInitializeListener;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingStatus;

public class ZhumuVideoService extends BaseVideoService {
    private final static String TAG = "ZhumuVideoService";
    private Context mContext;

    public ZhumuVideoService(Context context) {
        this.mContext = context;
    }

    /**
     * Added to the SDK's meeting service after a successful init and removed by
     * removeMeetingServiceListener; its callback takes no action on status changes.
     */
    private ZHUMUMeetingServiceListener mMeetingServiceListener
            = new ZHUMUMeetingServiceListener() {
        @Override
        public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
        }
    };

    @Override
    public boolean isInitialized() {
        return ZHUMUSdk.getInstance().isInitialized();
    }

    @Override
    public void initVideoSDK(SDKInfoVo sdkInfoVo, final MeetingVo meetingVo) {
        ZHUMUSdk.getInstance().initSDK(mContext, sdkInfoVo.appKey, sdkInfoVo.appSecret, sdkInfoVo.domain, new ZHUMUSdkInitializeListener() {
            @Override
            public void onZHUMUSdkInitializeResult(int errorCode, int internalErrorCode) {
                // A nonzero error code means failure. Both codes are only logged, and the failed
                // listener is notified.
                if (errorCode != 0) {
                    Log.e(TAG, "Failed to initialize ZHUMUSDK. Error: " + errorCode + ", internalErrorCode=" + internalErrorCode);
                    if (mOnSdkInitFailedListener != null) {
                        mOnSdkInitFailedListener.sdkInitFailed();
                    }
                } else {
                    Log.d(TAG, "Initialize ZHUMUSDK successfully.");
                    // The order here is listener first, then the join request, then the success
                    // listener. The Tencent service instead notifies before it joins.
                    registerMeetingServiceListener();
                    joinMeeting(meetingVo);
                    if (mOnSdkInitSuccessListener != null) {
                        mOnSdkInitSuccessListener.initSuccess();
                    }
                }
            }
        });
    }

    @Override
    public void registerMeetingServiceListener() {
        ZHUMUSdk sdk = ZHUMUSdk.getInstance();
        ZHUMUMeetingService meetingService = sdk.getMeetingService();
        // No listener is added when the SDK returns no meeting service.
        if (meetingService != null) {
            meetingService.addListener(mMeetingServiceListener);
        }
    }

    @Override
    public void startMeeting(MeetingVo meetingParamVo) {

    }

    @Override
    public void joinMeeting(MeetingVo meetingParamVo) {
        if (meetingParamVo == null) {
            return;
        }

        ZHUMUSdk sdk = ZHUMUSdk.getInstance();
        if (!sdk.isInitialized()) {
            Toast.makeText(mContext, "sdk未初始化完成", Toast.LENGTH_SHORT).show();
            return;
        }

        ZHUMUMeetingService meetingService = sdk.getMeetingService();
        MeetingStatus meetingStatus = meetingService.getMeetingStatus();
        // Any non-idle status means a meeting is already in progress, so the request is compared
        // with that meeting instead of starting a new join.
        if (meetingStatus != MeetingStatus.MEETING_STATUS_IDLE) {
            long lMeetingNo = 0;
            try {
                // The id must parse as a long so it can be compared with the running meeting
                // number. For example, "abc" shows a toast and returns without joining.
                lMeetingNo = Long.parseLong(meetingParamVo.meetingId);
            } catch (NumberFormatException e) {
                Toast.makeText(mContext, "Invalid meeting number: " + meetingParamVo.meetingId, Toast.LENGTH_LONG).show();
                return;
            }

            if (meetingService.getCurrentRtcMeetingNumber() == lMeetingNo) {
                meetingService.returnToMeeting(mContext);
            } else {
                // Confirming only leaves the current meeting. This method does not go on to join
                // the requested one, so a later joinMeeting call is needed.
                new AlertDialog.Builder(mContext)
                        .setMessage("您确定要离开当前视频并接受新的视频邀请?")
                        .setPositiveButton("确定", (dialog, which) -> {
                            dialog.dismiss();

                            meetingService.leaveCurrentMeeting(false);
                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                        }).show();
            }
            return;
        }


        JoinMeetingOptions opts = new JoinMeetingOptions();
        opts.no_invite = true;
        opts.no_disconnect_audio = true;
        opts.no_share = true;
        opts.no_audio = false; //加入会议是否有启动音频，主要应用于不需要打开麦克风
        opts.no_video = false;//加入会议是否打开摄像头
        JoinMeetingParams joinMeetingParams = new JoinMeetingParams();
        joinMeetingParams.meetingNo = meetingParamVo.meetingId;
        joinMeetingParams.displayName = meetingParamVo.displayName;
        joinMeetingParams.password = meetingParamVo.meetingPwd;
        // The join result code is only logged; a failed join gets no toast and no listener call.
        int result = meetingService.joinMeetingWithParams(mContext, joinMeetingParams, opts);

        Log.d(TAG, "join Conference result = " + result);
    }

    @Override
    public void removeMeetingServiceListener() {
        ZHUMUSdk sdk = ZHUMUSdk.getInstance();
        // The meeting service is touched only after initialization, so calling this before init
        // does nothing.
        if (sdk.isInitialized()) {
            ZHUMUMeetingService meetingService = sdk.getMeetingService();
            meetingService.removeListener(mMeetingServiceListener);
        }
    }
}
