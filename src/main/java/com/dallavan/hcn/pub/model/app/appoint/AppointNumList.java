/*
 * One bookable half-day: seq id, work date, plan time, charge, org, department, doctor, address,
 * duty, week and date as strings, followed by the time slots.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

/** One bookable half-day of a doctor. */
public class AppointNumList extends BaseVo {
    public String seqId;
    public String workDate;
    public String planTime;
    public String charge;
    public String orgId;
    public String regDeptId;
    public String localDoctorId;
    public String address;
    public String duty;
    public String week;
    public String date;
    /**
     * Each element is one slot with its start, end and count; the list is null until set.
     */
    public List<AppointNumVo> list;
}
