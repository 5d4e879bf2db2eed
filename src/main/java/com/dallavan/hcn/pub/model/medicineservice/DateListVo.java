package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

/** A day on which the user has medication records ("yyyy-MM-dd HH:mm:ss"). */
public class DateListVo extends BaseVo {
    public String createTime;
}
