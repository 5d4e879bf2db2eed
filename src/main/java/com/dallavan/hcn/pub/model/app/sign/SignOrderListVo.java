package com.dallavan.hcn.pub.model.app.sign;

import com.dallavan.hcn.pub.model.BaseVo;

/** An appointment that can be signed in and given a number today. */
public class SignOrderListVo extends BaseVo {
    public String orgId;
    public String name;
    public String patientId;
    public String regRecordId;
    public String regDeptName;
    public String deptName;
    public String doctorName;
    public String startDt;
    public String endDt;
    public String payStatus;
    public String orderStatus;
    public String pickFlag;
    public String hisOrderNumber;
    public String feeTypeCode;
    public String feeNo;
}
