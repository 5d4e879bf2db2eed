package com.dallavan.hcn.pub.activity.home.model.outHospital;

import com.dallavan.hcn.pub.model.BaseVo;

/** The pre-calculated discharge settlement: the total, what is left to pay (amounts as text) and the budget number the order carries. */
public class OutPrecalVo extends BaseVo {
    private String totalFee;
    private String payAmount;
    private String paymentBudgetNumber;

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPaymentBudgetNumber() {
        return paymentBudgetNumber;
    }

    public void setPaymentBudgetNumber(String paymentBudgetNumber) {
        this.paymentBudgetNumber = paymentBudgetNumber;
    }
}
