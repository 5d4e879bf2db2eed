/*
 * Holds one payment record as six strings: bill number, amount, mode, channel, print status and
 * time paid. All are stored as given with no parsing, so an amount such as "100.00" stays text and
 * must be parsed before any sum.
 */
package com.dallavan.hcn.pub.activity.home.model.inhospayfee;

import com.dallavan.hcn.pub.model.BaseVo;

public class PaymentRecordBean extends BaseVo {
    private String payBillNo;
    private String payAmount;
    private String payMode;
    /**
     * payMode and paymentChannel are separate fields, and nothing here derives one from the other.
     */
    private String paymentChannel;
    /**
     * Free text; nothing here maps its values.
     */
    private String payPrintStatus;
    private String payedTime;

    public String getPayBillNo() {
        return payBillNo;
    }

    public void setPayBillNo(String payBillNo) {
        this.payBillNo = payBillNo;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public String getPayPrintStatus() {
        return payPrintStatus;
    }

    public void setPayPrintStatus(String payPrintStatus) {
        this.payPrintStatus = payPrintStatus;
    }

    public String getPayedTime() {
        return payedTime;
    }

    public void setPayedTime(String payedTime) {
        this.payedTime = payedTime;
    }
}
