/*
 * Implements the video service without any client-side SDK setup. Initialization only stores the
 * fetched settings, and only when they carry a non-empty app key. Starting or joining launches
 * TencentVideoJoinActivity with the app id, user credentials and room id as intent extras. A
 * successful init joins the meeting it was fetched for right away.
 */
package com.dallavan.hcn.pub.video_base.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dallavan.hcn.pub.video_base.TencentVideoJoinActivity;
import com.dallavan.hcn.pub.video_base.model.MeetingVo;
import com.dallavan.hcn.pub.video_base.model.SDKInfoVo;

public class TencentVideoService extends BaseVideoService {
    private Context context;
    /**
     * Serves as the initialized flag: it stays null until initVideoSDK accepts settings with a
     * non-empty app key.
     */
    private SDKInfoVo sdkInfoVo = null;

    public TencentVideoService(Context context) {
        this.context = context;
    }

    @Override
    public boolean isInitialized() {
        return sdkInfoVo != null && !sdkInfoVo.appKey.equals("");
    }

    @Override
    public void initVideoSDK(SDKInfoVo sdkInfoVo, MeetingVo meetingVo) {
        if (sdkInfoVo != null && !sdkInfoVo.appKey.equals("")) {
            this.sdkInfoVo = sdkInfoVo;
            Log.d("TencentVideoService", "sdk初始化完成");
            if (mOnSdkInitSuccessListener != null) {
                mOnSdkInitSuccessListener.initSuccess();
            }
            // Joining, not starting, follows init, so the join user id and token are the ones
            // used.
            joinMeeting(meetingVo);
        } else {
            Log.d("TencentVideoService", "sdk初始化失败");
            if (mOnSdkInitFailedListener != null) {
                mOnSdkInitFailedListener.sdkInitFailed();
            }
        }
    }

    @Override
    public void registerMeetingServiceListener() {

    }

    @Override
    public void removeMeetingServiceListener() {

    }

    @Override
    public void startMeeting(MeetingVo meetingVo) {
        if (isInitialized()) {
            Intent intent = new Intent(context, TencentVideoJoinActivity.class);
            // appKey and meetingId must be decimal integer strings that fit in an int, because
            // Integer.valueOf throws NumberFormatException for anything else.
            intent.putExtra("sdkAppId", Integer.valueOf(sdkInfoVo.appKey));
            intent.putExtra("userId", meetingVo.startUserId);
            intent.putExtra("userSig", meetingVo.startToken);
            intent.putExtra("roomId", Integer.valueOf(meetingVo.meetingId));
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "SDK初始化失败，无法进入视频", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void joinMeeting(MeetingVo meetingVo) {
        if (isInitialized()) {
            Intent intent = new Intent(context, TencentVideoJoinActivity.class);
            intent.putExtra("sdkAppId", Integer.valueOf(sdkInfoVo.appKey));
            // Same extras as startMeeting, but with the joining user's id and signature.
            intent.putExtra("userId", meetingVo.joinUserId);
            intent.putExtra("userSig", meetingVo.joinToken);
            intent.putExtra("roomId", Integer.valueOf(meetingVo.meetingId));
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "SDK初始化失败，无法进入视频", Toast.LENGTH_SHORT).show();
        }
    }
}
