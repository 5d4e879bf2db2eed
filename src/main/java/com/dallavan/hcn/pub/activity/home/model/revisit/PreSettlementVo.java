/*
 * Holds a pre-settlement result, a flag and an amount to pay, both as strings, so the meaning of
 * the flag and the numeric form of the amount are left to the reader.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

public class PreSettlementVo extends BaseVo {
    private String preSettlementFlag;
    private String payAmount;

    public String getPreSettlementFlag() {
        return preSettlementFlag;
    }

    public void setPreSettlementFlag(String preSettlementFlag) {
        this.preSettlementFlag = preSettlementFlag;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
}
