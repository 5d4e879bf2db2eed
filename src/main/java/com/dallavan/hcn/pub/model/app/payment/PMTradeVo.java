/*
 * Pairs a trade number with its trade info string.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMTradeVo extends BaseVo {
    public String tradeNo;
    public String tradeInfo;
}
