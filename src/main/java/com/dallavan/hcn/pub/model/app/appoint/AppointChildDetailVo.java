/*
 * The appointment record nested in an appointment detail: ids, department, start and end times,
 * payment, status, patient identity, sequence and invoice numbers, card data and clinic flag.
 * Every field is a String except regFee.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

/** The appointment record inside an appointment's detail. */
public class AppointChildDetailVo extends BaseVo {
    public String id;
    public String orgId;
    public String mpiId;
    public String regDeptId;
    public String regDeptName;
    public String startDt;
    public String endDt;
    public String payAmout;
    public String payType;
    public String status;
    public String failFlag;
    public String regName;
    public String identityType;
    public String identityNo;
    public String regSeqNo;
    public String visitAddress;
    public String serialNumber;
    public String invoiceNumber;
    /**
     * regFee is numeric while payAmout is text, so fee amounts arrive in two forms.
     */
    public double regFee;
    public String hisOrderNumber;
    public String paymentBudgetNumber;
    public String cardNo;
    public String cardType;
    public String clinicFlag;
}
