/*
 * A flat record of one medication reminder: its ids, the drug, the person, schedule fields and
 * flags. Dates, times and counts are strings that are neither parsed nor checked here.
 */
package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

public class MedicineRemindListVo extends BaseVo {
    public int remindId;
    public int useId;
    public int avatar;
    public String drugCode;
    public String drugName;
    public String remindCount;
    public String repeatInterval;
    public String days;
    public String remindTime;
    public String startDate;
    public String endDate;
    public String mpiId;
    public String personName;
    public String userId;
    public String createTime;
    public String frequencyType;
    public String remind;
    public String status;
    public String isDate;
}
