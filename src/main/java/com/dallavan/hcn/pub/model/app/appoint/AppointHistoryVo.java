/*
 * One entry of the appointment history: ids, organisation, doctor, department, patient identity
 * and card, the dates, flags and status as strings, and two booleans.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

/** One appointment in the history list. */
public class AppointHistoryVo extends BaseVo {
    public String id;
    public String orgId;
    public String organizationName;
    public String doctorId;
    public String doctorName;
    public String doctorLevel;
    public String deptRegName;
    public String regName;
    public String identityType;
    public String identityNo;
    public String cardType;
    public String cardNo;
    public String regDt;
    public String startDt;
    public String endDt;
    public String workDate;
    public String clinicFlag;
    public String failFlag;
    public String status;
    /**
     * Both booleans start false, so an entry read without them counts as not evaluated and not
     * expired.
     */
    public boolean evaluationFlag;
    public boolean expire;
}
