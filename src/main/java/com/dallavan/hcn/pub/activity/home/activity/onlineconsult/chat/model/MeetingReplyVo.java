/*
 * Value object with a single int status; it reads 0 until set.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 视频邀请的回复状态 (5: 对方离开)
 */
public class MeetingReplyVo extends BaseVo {
    private int connectStatus;

    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }
}
