/*
 * Holds three amounts, an invoice number, a budget number and a list of fee records, each stored
 * and returned as given, with no checks or conversion.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class PrecalMainVo extends BaseVo {
    /**
     * Boxed Double, unlike the two amounts below: it can be null, and unboxing a null into a
     * double throws NullPointerException.
     */
    private Double amount;
    /**
     * Primitive, so it reads 0.0 when never set, and an unset value cannot be told apart from a
     * real zero.
     */
    private double payAmount;
    private double totalFee;
    private String invoiceNumber;
    private String paymentBudgetNumber;
    /**
     * Elements are typed Object, so readers must cast each record themselves.
     */
    private List<Object> feeRecords;

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getPaymentBudgetNumber() {
        return paymentBudgetNumber;
    }

    public void setPaymentBudgetNumber(String paymentBudgetNumber) {
        this.paymentBudgetNumber = paymentBudgetNumber;
    }

    public List<Object> getFeeRecords() {
        return feeRecords;
    }

    public void setFeeRecords(List<Object> feeRecords) {
        this.feeRecords = feeRecords;
    }
}
