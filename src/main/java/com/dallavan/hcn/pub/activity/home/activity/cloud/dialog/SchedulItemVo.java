/*
 * One doctor's schedule for a single date. Each SchedulingListBean holds a timeFlag and the
 * ConsultSchedulListVo slots of that time of day; plain getters and setters, and the lists stay
 * null when not set.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.dialog;

import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultSchedulListVo;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 医生一天的排班: 按时段(上午、下午、晚上)分的号源
 */
public class SchedulItemVo extends BaseVo {
    /**
     * The date string as received; it is not parsed here.
     */
    private String schedulingDate;
    private List<SchedulingListBean> schedulingList;

    public String getSchedulingDate() {
        return schedulingDate;
    }

    public void setSchedulingDate(String schedulingDate) {
        this.schedulingDate = schedulingDate;
    }

    public List<SchedulingListBean> getSchedulingList() {
        return schedulingList;
    }

    public void setSchedulingList(List<SchedulingListBean> schedulingList) {
        this.schedulingList = schedulingList;
    }

    /**
     * One time-of-day group within the date; timeFlag tells which part of the day it is.
     */
    public static class SchedulingListBean extends BaseVo {
        private int timeFlag;//1上午 2下午 3晚上
        /**
         * The slots of this time of day, left null until set.
         */
        private List<ConsultSchedulListVo> schedulingDetailList;

        public int getTimeFlag() {
            return timeFlag;
        }

        public void setTimeFlag(int timeFlag) {
            this.timeFlag = timeFlag;
        }

        public List<ConsultSchedulListVo> getSchedulingDetailList() {
            return schedulingDetailList;
        }

        public void setSchedulingDetailList(List<ConsultSchedulListVo> schedulingDetailList) {
            this.schedulingDetailList = schedulingDetailList;
        }
    }
}
