/*
 * One entry of OutHospitalMainVo.costList: hospital, department, invoice number and status,
 * patient code, amount, date and a type code, all held as text; it shares its simple name with
 * outHospital.CostListBean, so the import decides which one a file gets.
 */
package com.dallavan.hcn.pub.activity.home.model.outdepartment;

import com.dallavan.hcn.pub.model.BaseVo;

public class CostListBean extends BaseVo {
    private String hospitalName;
    private String departmentName;
    private String invoiceNumber;
    /**
     * Status kept as text; no method here maps it to a meaning.
     */
    private String invoiceStatus;
    private String patientCode;
    /**
     * The amount is a String, unlike the double amounts in outHospital, so sums need parsing
     * first.
     */
    private String amount;
    private String costDate;
    /**
     * Kept as text, with no check against a known set of values.
     */
    private String vdType;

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

    public String getPatientCode() {
        return patientCode;
    }

    public void setPatientCode(String patientCode) {
        this.patientCode = patientCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCostDate() {
        return costDate;
    }

    public void setCostDate(String costDate) {
        this.costDate = costDate;
    }

    public String getVdType() {
        return vdType;
    }

    public void setVdType(String vdType) {
        this.vdType = vdType;
    }
}
