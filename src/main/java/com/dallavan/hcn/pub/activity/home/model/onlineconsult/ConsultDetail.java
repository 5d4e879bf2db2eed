/*
 * Wraps a ConsultDetailVo together with timing data for one consultation: an avatar file id,
 * countdowns in seconds for paying, accepting and ending, the create, start and end times, a
 * scheduling date and a numeric time flag. Each accessor copies its value straight in or out.
 * Times are plain strings and countdowns are plain numbers, so any counting down or parsing is
 * done by callers.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

public class ConsultDetail extends BaseVo {
    private ConsultDetailVo consultDetail;
    private int avatarFileId;
    /**
     * Stored as a long, but setPayRemainingSeconds takes an int, so the largest value it can
     * receive is 2,147,483,647 seconds. The accept and end countdowns are int in both field and
     * accessors.
     */
    private long payRemainingSeconds;
    private int acceptRemainingSeconds;
    private int endRemainingSeconds;
    private String createTime;
    private String startTime;
    private String endTime;
    private String schedulingDate;
    /**
     * A numeric flag with no constants or range checks here, so any int value is stored as given.
     */
    private int timeFlag;

    public ConsultDetailVo getConsultDetail() {
        return consultDetail;
    }

    public void setConsultDetail(ConsultDetailVo consultDetail) {
        this.consultDetail = consultDetail;
    }

    public int getAvatarFileId() {
        return avatarFileId;
    }

    public void setAvatarFileId(int avatarFileId) {
        this.avatarFileId = avatarFileId;
    }

    public long getPayRemainingSeconds() {
        return payRemainingSeconds;
    }

    public void setPayRemainingSeconds(int payRemainingSeconds) {
        this.payRemainingSeconds = payRemainingSeconds;
    }

    public int getAcceptRemainingSeconds() {
        return acceptRemainingSeconds;
    }

    public void setAcceptRemainingSeconds(int acceptRemainingSeconds) {
        this.acceptRemainingSeconds = acceptRemainingSeconds;
    }

    public int getEndRemainingSeconds() {
        return endRemainingSeconds;
    }

    public void setEndRemainingSeconds(int endRemainingSeconds) {
        this.endRemainingSeconds = endRemainingSeconds;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSchedulingDate() {
        return schedulingDate;
    }

    public void setSchedulingDate(String schedulingDate) {
        this.schedulingDate = schedulingDate;
    }

    public int getTimeFlag() {
        return timeFlag;
    }

    public void setTimeFlag(int timeFlag) {
        this.timeFlag = timeFlag;
    }
}
