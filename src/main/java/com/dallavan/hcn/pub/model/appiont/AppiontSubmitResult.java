/*
 * What appointment submission returns: invoice, pay amount, order and budget numbers, registration
 * id and time.
 */
package com.dallavan.hcn.pub.model.appiont;

import com.dallavan.hcn.pub.model.BaseVo;

/** What appointment submission answers. */
public class AppiontSubmitResult extends BaseVo {
    public String invoiceNumber;
    public String payAmount;
    public String hisOrderNumber;
    public String paymentBudgetNumber;
    /**
     * registrationId is an int that reads 0 when absent, while payAmount stays text.
     */
    public int registrationId;
    public String time;
}
