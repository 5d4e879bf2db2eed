package com.dallavan.hcn.pub.activity.home.model.outHospital;

import com.dallavan.hcn.pub.model.BaseVo;

/** The pre-calculated discharge settlement: the total, what is left to pay and the budget number the order carries. */
public class OutPrecalVo extends BaseVo {
    private double totalFee;
    private double payAmount;
    private String paymentBudgetNumber;

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public String getPaymentBudgetNumber() {
        return paymentBudgetNumber;
    }

    public void setPaymentBudgetNumber(String paymentBudgetNumber) {
        this.paymentBudgetNumber = paymentBudgetNumber;
    }
}
