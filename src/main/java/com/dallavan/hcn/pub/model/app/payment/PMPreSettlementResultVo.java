/*
 * Carries only the pre-settlement total fee, held as a string.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMPreSettlementResultVo extends BaseVo {
    public String totalFee;
}
