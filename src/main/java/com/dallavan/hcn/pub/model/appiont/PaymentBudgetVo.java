/*
 * Holds an appointment's pre-settlement as three strings. QdqhPayUtil fills it from
 * paymentBudgetSettlement and passes it to the payment screen as the mPaymentBudgetVo extra.
 */
package com.dallavan.hcn.pub.model.appiont;

import com.dallavan.hcn.pub.model.BaseVo;

/** The pre-settlement of an appointment's fee. */
public class PaymentBudgetVo extends BaseVo {
    public String payAmount;
    public String remainingPaymentTime;
    public String paymentBudgetNumber;

    public String getPayAmount() {
        return payAmount;
    }

    public String getRemainingPaymentTime() {
        return remainingPaymentTime;
    }

    public String getPaymentBudgetNumber() {
        return paymentBudgetNumber;
    }
}
