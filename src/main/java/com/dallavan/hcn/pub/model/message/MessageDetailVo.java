/*
 * One notification's id, business type, title, content, extras and send time, plus a private
 * stateText that is reached only through its getter and setter.
 */
package com.dallavan.hcn.pub.model.message;

import com.dallavan.hcn.pub.model.BaseVo;

public class MessageDetailVo extends BaseVo {
    public String notificationId;
    public String businessType;
    public String title;
    public String content;
    public String extras;
    public String sendTime;
    private String stateText;

    public String getStateText() {
        return stateText;
    }

    public void setStateText(String stateText) {
        this.stateText = stateText;
    }
}
