package com.dallavan.hcn.pub.model.appiont;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

/** A doctor's schedule for one half-day (planTime 1 morning, 2 afternoon, 3 night). */
public class Schedule extends BaseVo {
    public String workId;
    public String workDate;
    public String planTime;
    public String charge;
    public int count;
    public int totalCount;
    public String stopFlag;
    public String address;
    public List<ScheduleDetailBean> scheduleDetailBeans;
}
