/*
 * Public fields of one trade: its number, info, signature and encrypted data.
 */
package com.dallavan.hcn.pub.base.pay.bean.pay;

import com.dallavan.hcn.pub.model.BaseVo;

public class TradeVo extends BaseVo {
    public String tradeNo;
    public String tradeInfo;
    public String sign;
    public String encryptData;
}
