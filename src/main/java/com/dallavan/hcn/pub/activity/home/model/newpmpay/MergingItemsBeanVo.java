/*
 * Carries one fee group awaiting payment: fee date, number and type, pharmacy id, a required flag,
 * a grouping code, name, remark and subtotal, plus its detail lines as DetailsItemsBeanVo objects.
 * Every accessor reads or writes its field directly, with no checks or conversions, so values come
 * back exactly as they were stored.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class MergingItemsBeanVo extends BaseVo {
    private String feeDate;
    private String feeNo;
    private String feeTypeCode;
    private String feeTypeName;
    private String pharmacyId;
    private int required;
    private int mergingCode;
    private String mergingName;
    private String mergingRemark;
    /**
     * The subtotal is a double, so money sums can carry binary rounding; for example 0.1 + 0.2 is
     * stored as 0.30000000000000004, and display code has to format it.
     */
    private double mergingSubtotal;
    /**
     * Starts as null rather than an empty list, so a caller that iterates before setDetailsItems
     * has run must check for null first.
     */
    private List<DetailsItemsBeanVo> detailsItems = null;

    /**
     * Holds screen selection state apart from the fee data; it starts false and has no getter or
     * setter, so it is read and written as a plain field.
     */
    public boolean isCheck;//自定义paramter，用来判断是否选中

    public String getFeeDate() {
        return feeDate;
    }

    public void setFeeDate(String feeDate) {
        this.feeDate = feeDate;
    }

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

    public String getPharmacyId() {
        return pharmacyId;
    }

    public void setPharmacyId(String pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public int getMergingCode() {
        return mergingCode;
    }

    public void setMergingCode(int mergingCode) {
        this.mergingCode = mergingCode;
    }

    public String getMergingName() {
        return mergingName;
    }

    public void setMergingName(String mergingName) {
        this.mergingName = mergingName;
    }

    public String getMergingRemark() {
        return mergingRemark;
    }

    public void setMergingRemark(String mergingRemark) {
        this.mergingRemark = mergingRemark;
    }

    public double getMergingSubtotal() {
        return mergingSubtotal;
    }

    public void setMergingSubtotal(double mergingSubtotal) {
        this.mergingSubtotal = mergingSubtotal;
    }

    public List<DetailsItemsBeanVo> getDetailsItems() {
        // Returns the stored list itself, not a copy, so changes the caller makes to it also
        // change this object's details.
        return detailsItems;
    }

    public void setDetailsItems(List<DetailsItemsBeanVo> detailsItems) {
        this.detailsItems = detailsItems;
    }
}
