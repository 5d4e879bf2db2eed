/*
 * A flat record of a sign-up application: dates, applicant, contact, org, doctor, team, status and
 * fee. Every field is a String except the int applyId, so totalFee has to be parsed before any
 * arithmetic.
 */
package com.dallavan.hcn.pub.model;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class SignApply extends BaseVo {
    public String applyDt;
    public int applyId;
    public String applyUser;
    public String beginDate;
    public String contactName;
    public String contactPhone;
    public String doctorId;
    public String endDate;
    public String isCancel;
    public String mpiId;
    public String orgId;
    public String payType;
    public String signCycle;
    public String status;
    public String teamId;
    public String tel;
    public String totalFee;
}
