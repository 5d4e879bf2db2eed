/*
 * Top of a three-level tree: itemDetails lists ItemDetailsBean groups, and each group lists
 * ItemListBean lines whose isZYF chooses the row kind. Every scalar field, amounts and day counts
 * included, is a String stored and returned unchanged, so no value here is parsed, summed or
 * checked.
 */
package com.dallavan.hcn.pub.activity.home.model.outdepartment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/** One visit's or stay's costs: who, where, when, the totals (text) and the cost items by kind. */
public class OutHospitalDetailVo extends BaseVo {
    private String patientName;
    /**
     * Insurance wording kept as text; nothing here derives it from another field.
     */
    private String medicalInsuranceText;
    private String invoiceNumber;
    /**
     * Status text as received; no mapping happens here.
     */
    private String invoiceStatus;
    private String hospitalName;
    private String departmentName;
    private String costDate;
    /**
     * Start, end and day count are three independent strings; nothing ties hospitalizationDays to
     * the gap between start and end, so a start and end four days apart do not make it "4".
     */
    private String hospitalizationStartTime;
    private String hospitalizationEndTime;
    private String hospitalizationDays;
    /**
     * The total, self-pay and reimbursed parts are separate strings; nothing checks that self-pay
     * plus reimbursed equals the total, so "100.00", "30.00" and "60.00" are accepted as they
     * stand.
     */
    private String costAmount;
    private String selfPayAmount;
    private String reimburseAmount;
    /**
     * Stored by reference and null if never set, so readers should check it before iterating.
     */
    private List<ItemDetailsBean> itemDetails;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getMedicalInsuranceText() {
        return medicalInsuranceText;
    }

    public void setMedicalInsuranceText(String medicalInsuranceText) {
        this.medicalInsuranceText = medicalInsuranceText;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getCostDate() {
        return costDate;
    }

    public void setCostDate(String costDate) {
        this.costDate = costDate;
    }

    public String getHospitalizationStartTime() {
        return hospitalizationStartTime;
    }

    public void setHospitalizationStartTime(String hospitalizationStartTime) {
        this.hospitalizationStartTime = hospitalizationStartTime;
    }

    public String getHospitalizationEndTime() {
        return hospitalizationEndTime;
    }

    public void setHospitalizationEndTime(String hospitalizationEndTime) {
        this.hospitalizationEndTime = hospitalizationEndTime;
    }

    public String getHospitalizationDays() {
        return hospitalizationDays;
    }

    public void setHospitalizationDays(String hospitalizationDays) {
        this.hospitalizationDays = hospitalizationDays;
    }

    public String getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(String costAmount) {
        this.costAmount = costAmount;
    }

    public String getSelfPayAmount() {
        return selfPayAmount;
    }

    public void setSelfPayAmount(String selfPayAmount) {
        this.selfPayAmount = selfPayAmount;
    }

    public String getReimburseAmount() {
        return reimburseAmount;
    }

    public void setReimburseAmount(String reimburseAmount) {
        this.reimburseAmount = reimburseAmount;
    }

    public List<ItemDetailsBean> getItemDetails() {
        return itemDetails;
    }

    public void setItemDetails(List<ItemDetailsBean> itemDetails) {
        this.itemDetails = itemDetails;
    }
}
