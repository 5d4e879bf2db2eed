/*
 * Callback run once the video SDK has started successfully.
 */
package com.dallavan.hcn.pub.video_base.listener;

/**
 * 视频SDK初始化成功
 */
public interface OnSdkInitSuccessListener {
    void initSuccess();
}
