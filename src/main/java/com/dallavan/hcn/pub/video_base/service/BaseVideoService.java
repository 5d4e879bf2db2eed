/*
 * Fetches video SDK settings from the server on a background task and hands them to a subclass to
 * initialize its SDK; the outcome is reported through listeners. Subclasses define what
 * initialized means and how meetings start or join. getSDKInfoAndInit is the entry point, and
 * initVideoSDK is called back on the main thread with the fetched settings and the original
 * meeting. A success status with empty data retries through a shared counter, while a failure
 * status ends the attempt at once.
 */
package com.dallavan.hcn.pub.video_base.service;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.video_base.listener.LoginSDKCallBack;
import com.dallavan.hcn.pub.video_base.listener.OnSdkInitFailedListener;
import com.dallavan.hcn.pub.video_base.listener.OnSdkInitSuccessListener;
import com.dallavan.hcn.pub.video_base.model.MeetingVo;
import com.dallavan.hcn.pub.video_base.model.SDKInfoVo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVideoService {

    protected LoginSDKCallBack mLoginSDKCallBack;
    protected OnSdkInitSuccessListener mOnSdkInitSuccessListener;
    protected OnSdkInitFailedListener mOnSdkInitFailedListener;

    public void setOnSdkInitSuccessListener(OnSdkInitSuccessListener listener) {
        this.mOnSdkInitSuccessListener = listener;
    }

    public void setOnSdkInitFailedListener(OnSdkInitFailedListener listener) {
        this.mOnSdkInitFailedListener = listener;
    }

    public void setLoginSDKCallBack(LoginSDKCallBack mLoginSDKCallBack) {
        this.mLoginSDKCallBack = mLoginSDKCallBack;
    }

    public LoginSDKCallBack getLoginSDKCallBack() {
        return mLoginSDKCallBack;
    }

    public abstract boolean isInitialized();

    public abstract void initVideoSDK(SDKInfoVo sdkInfoVo, MeetingVo meetingVo);

    public abstract void registerMeetingServiceListener();

    public abstract void removeMeetingServiceListener();

    public abstract void startMeeting(MeetingVo meetingVo);

    public abstract void joinMeeting(MeetingVo meetingVo);

    /**
     * Retry budget kept for the whole service object and never reset: starting at 10, ten empty
     * responses are retried and the eleventh reports failure.
     */
    private int times = 10;
    private NetworkTask mGetSDKInfoTask;

    /**
     * The early return when already initialized also stops a pending retry once the subclass
     * reports ready. Each call replaces the stored task, so cancelNetworkTask only reaches the
     * latest one.
     */
    public void getSDKInfoAndInit(MeetingVo meetingVo) {
        if (isInitialized()) {
            return;
        }

        mGetInitSDKTask = new GetInitSDKTask(meetingVo);
        mGetInitSDKTask.execute();
    }

    /**
     * Reached only from a success status with no data. A non-success status shows a toast and
     * notifies the failed listener without retrying.
     */
    private void retry(MeetingVo meetingVo) {
        if (times > 0) {
            times--;
            getSDKInfoAndInit(meetingVo);
        } else {
            if (mOnSdkInitFailedListener != null) {
                mOnSdkInitFailedListener.sdkInitFailed();
            }
        }
    }

    private GetInitSDKTask mGetInitSDKTask;

    public void cancelNetworkTask() {
        if (mGetInitSDKTask != null) {
            AsyncTaskUtil.cancelTask(mGetInitSDKTask);
        }
    }

    private class GetInitSDKTask extends AsyncTask<Void, Void, ResultModel<SDKInfoVo>> {
        MeetingVo meetingVo;

        public GetInitSDKTask(MeetingVo meetingVo) {
            this.meetingVo = meetingVo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SDKInfoVo> doInBackground(Void... voids) {
            Class<SDKInfoVo> clazz = SDKInfoVo.class;
            List<Object> objects = new ArrayList<>();
            // Requests the init info with an empty argument list; the response is parsed into an
            // SDKInfoVo held inside the ResultModel.
            return HttpApi2.parserData(clazz, "*.jsonRequest", "pcn.videoMeetingService", "getInitSDKInfo", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<SDKInfoVo> sdkInfoVoResultModel) {
            super.onPostExecute(sdkInfoVoResultModel);
            // Status 1 counts as success. Any other value shows the server message, or a fallback
            // text when that message is null or empty, and notifies the failed listener.
            if (sdkInfoVoResultModel.statue == 1) {
                if (sdkInfoVoResultModel.data != null) {
                    SDKInfoVo sdkInfoVo = sdkInfoVoResultModel.data;
                    // The subclass reports the outcome of this step to the success or failed
                    // listener.
                    initVideoSDK(sdkInfoVo, meetingVo);
                } else {
                    retry(meetingVo);
                }
            } else {
                String message = sdkInfoVoResultModel.message;
                if (TextUtils.isEmpty(message)) {
                    message = "初始化失败";
                }
                ToastUtil.showLong(message);
                if (mOnSdkInitFailedListener != null) {
                    mOnSdkInitFailedListener.sdkInitFailed();
                }
            }
        }
    }
}
