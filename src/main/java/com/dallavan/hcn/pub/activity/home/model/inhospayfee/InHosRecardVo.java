/*
 * Holds one hospital stay's record code and number, with three money amounts, each a double stored
 * as given.
 */
package com.dallavan.hcn.pub.activity.home.model.inhospayfee;

import com.dallavan.hcn.pub.model.BaseVo;

/** One hospital stay of the patient: its numbers, the deposits paid in (totalBalance), the costs so far and the patient's own share of them. */
public class InHosRecardVo extends BaseVo {
    /**
     * Code and number are two separate strings; nothing here links them.
     */
    private String inHospitalRecordCode;
    private String inHospitalRecordNumber;
    /**
     * None of the three amounts is derived from another here. Any balance left, for example 2000.0
     * paid in against 1500.5 in costs giving 499.5, is the caller's own sum, and doubles can round
     * such results.
     */
    private double totalBalance;
    private double totalFee;
    private double selfFee;

    public String getInHospitalRecordCode() {
        return inHospitalRecordCode;
    }

    public void setInHospitalRecordCode(String inHospitalRecordCode) {
        this.inHospitalRecordCode = inHospitalRecordCode;
    }

    public String getInHospitalRecordNumber() {
        return inHospitalRecordNumber;
    }

    public void setInHospitalRecordNumber(String inHospitalRecordNumber) {
        this.inHospitalRecordNumber = inHospitalRecordNumber;
    }

    public double getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(double totalBalance) {
        this.totalBalance = totalBalance;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public double getSelfFee() {
        return selfFee;
    }

    public void setSelfFee(double selfFee) {
        this.selfFee = selfFee;
    }
}
