/*
 * Holds one outpatient fee group: fee number, fee type code and name, visit date, department,
 * doctor, total cost, a paid flag and its list of MergingItemsBeanVo. A public isCheck flag with
 * no accessor keeps the selection on the instance itself. All values are stored as given, and
 * totalCost is not computed from mergingItems here.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class MedicalInformationBeanVo extends BaseVo {
    private String feeNo;
    /**
     * A string, while the line classes switch on int codes; this class does no conversion between
     * them.
     */
    private String feeTypeCode;
    private String feeTypeName;
    private String medicalDate;
    private String departmentName;
    private String doctorName;
    private double totalCost;
    /**
     * A primitive boolean, so a group never set reads as false.
     */
    private boolean whetherpay;
    /**
     * Null until set, and the getter returns the stored list itself.
     */
    private List<MergingItemsBeanVo> mergingItems;
    public boolean isCheck;

    public String getFeeNo() {
        return feeNo;
    }

    public void setFeeNo(String feeNo) {
        this.feeNo = feeNo;
    }

    public String getFeeTypeCode() {
        return feeTypeCode;
    }

    public void setFeeTypeCode(String feeTypeCode) {
        this.feeTypeCode = feeTypeCode;
    }

    public String getFeeTypeName() {
        return feeTypeName;
    }

    public void setFeeTypeName(String feeTypeName) {
        this.feeTypeName = feeTypeName;
    }

    public String getMedicalDate() {
        return medicalDate;
    }

    public void setMedicalDate(String medicalDate) {
        this.medicalDate = medicalDate;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public boolean isWhetherpay() {
        return whetherpay;
    }

    public void setWhetherpay(boolean whetherpay) {
        this.whetherpay = whetherpay;
    }

    public List<MergingItemsBeanVo> getMergingItems() {
        return mergingItems;
    }

    public void setMergingItems(List<MergingItemsBeanVo> mergingItems) {
        this.mergingItems = mergingItems;
    }
}
