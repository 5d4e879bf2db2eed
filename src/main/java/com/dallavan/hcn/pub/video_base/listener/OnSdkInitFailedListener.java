/*
 * Callback run when starting the video SDK fails.
 */
package com.dallavan.hcn.pub.video_base.listener;

/**
 * 视频SDK初始化失败
 */
public interface OnSdkInitFailedListener {
    void sdkInitFailed();
}
