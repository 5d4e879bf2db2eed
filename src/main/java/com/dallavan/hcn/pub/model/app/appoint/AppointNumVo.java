/*
 * One time slot: its start, end and count, all held as strings.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

public class AppointNumVo extends BaseVo {
    public String startDt;
    public String endDt;
    public String count;
}
