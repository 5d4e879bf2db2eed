/*
 * Holds one paid invoice: its number, cost and fee dates, total amount, payment and invoice
 * status, visit number, collector id and name, visit time, and its cost entries as
 * PayedCostListBeanVo objects. Values are set and read only through plain accessors that store
 * them unchanged. Dates and statuses stay as strings, so any parsing or comparison happens in the
 * callers.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PayedInvoiceListBeanVo extends BaseVo {

    private String invoiceNumber;           //发票号
    private String costDate;                //费用日期
    /**
     * Kept as a double, while totalFee below is an int; the two totals are separate fields and
     * nothing here keeps them in step.
     */
    private double amount;                   //费用总额
    private int totalFee;
    private String payStatus;                //缴费状态
    private String invoiceStatus;
    private String diagnosisRecordId;        //就诊号
    private String feeDate;                 //收费时间
    private String tollCollector;           //收费人
    private String  tollCollectorName;       //收费人名字
    private String medicalDate;             //就诊时间
    /**
     * Has no initializer, so it is null until setCostList is called.
     */
    private List<PayedCostListBeanVo> costList;


    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * The accessor is spelled getCostdate with a lower-case d although the field is costDate, so
     * JavaBeans naming exposes the property as costdate rather than costDate.
     */
    public String getCostdate() {
        return costDate;
    }

    public void setCostdate(String costdate) {
        this.costDate = costdate;
    }

    public String getDiagnosisRecordId() {
        return diagnosisRecordId;
    }

    public void setDiagnosisRecordId(String diagnosisRecordId) {
        this.diagnosisRecordId = diagnosisRecordId;
    }

    public String getFeeDate() {
        return feeDate;
    }

    public void setFeeDate(String feeDate) {
        this.feeDate = feeDate;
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

    public String getMedicalDate() {
        return medicalDate;
    }

    public void setMedicalDate(String medicalDate) {
        this.medicalDate = medicalDate;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getTollCollector() {
        return tollCollector;
    }

    public void setTollCollector(String tollCollector) {
        this.tollCollector = tollCollector;
    }

    public String getTollCollectorName() {
        return tollCollectorName;
    }

    public void setTollCollectorName(String tollCollectorName) {
        this.tollCollectorName = tollCollectorName;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public List<PayedCostListBeanVo> getCostList() {
        // Returns the stored list reference, so edits made through it change this invoice's cost
        // entries.
        return costList;
    }

    public void setCostList(List<PayedCostListBeanVo> costList) {
        this.costList = costList;
    }
}
