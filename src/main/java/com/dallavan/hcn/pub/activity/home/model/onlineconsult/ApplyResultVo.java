/*
 * Holds the result of a consult request: its id, its status string and the time remaining, with
 * plain accessors that store each value unchanged.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

public class ApplyResultVo extends BaseVo {

    private String consultId;
    private String consultStatus;
    private long remainingTime;

    public String getConsultStatus() {
        return consultStatus;
    }

    public void setConsultStatus(String consultStatus) {
        this.consultStatus = consultStatus;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    /**
     * Takes an int although the field is a long, so the value is widened when stored, and nothing
     * above 2,147,483,647 can be set through this method.
     */
    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }
}
