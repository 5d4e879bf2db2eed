package com.dallavan.hcn.pub.video_base.listener;

/**
 * 视频SDK登录回调
 */
public interface LoginSDKCallBack {
}
