package com.dallavan.hcn.pub.model.appiont;

import com.dallavan.hcn.pub.model.BaseVo;

/** One numbered time slot of a schedule. */
public class ScheduleDetailBean extends BaseVo {
    public String workId;
    public String beginTime;
    public String endTime;
    public int serialNumber;
    public int leftNumber;
    public double regFee;
}
