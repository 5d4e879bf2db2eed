package com.dallavan.hcn.pub.video_base.model;

/**
 * The video SDK's settings that the platform hands out (pcn.videoMeetingService getInitSDKInfo):
 * the app key (TRTC's sdkAppId as a number), the secret and the meeting server's domain.
 */
public class SDKInfoVo {
    public String appKey;
    public String appSecret;
    public String domain;
}
