package com.dallavan.hcn.pub.model.appiont;

import com.dallavan.hcn.pub.model.BaseVo;

/** One day of a department's schedule calendar: planStatus "1" when the day has plans. */
public class DatePlan extends BaseVo {
    public String time;
    public String planStatus;
}
