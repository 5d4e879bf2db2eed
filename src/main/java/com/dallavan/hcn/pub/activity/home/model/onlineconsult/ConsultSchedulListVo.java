/*
 * Holds one schedule slot: an id, a date, start and end times and a result time, all as text, with
 * no parsing or range check.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

public class ConsultSchedulListVo extends BaseVo {
    private String schedulingId;
    private String schedulingDate;
    /**
     * Start and end are separate strings; nothing here checks that start comes before end.
     */
    private String startTime;
    private String endTime;
    /**
     * Set independently of the others; no method derives it from the date, start or end.
     */
    private String resultTime;

    public String getSchedulingId() {
        return schedulingId;
    }

    public void setSchedulingId(String schedulingId) {
        this.schedulingId = schedulingId;
    }

    public String getSchedulingDate() {
        return schedulingDate;
    }

    public void setSchedulingDate(String schedulingDate) {
        this.schedulingDate = schedulingDate;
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

    public String getResultTime() {
        return resultTime;
    }

    public void setResultTime(String resultTime) {
        this.resultTime = resultTime;
    }
}
