package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

public class TransactionRecordVo extends BaseVo {
    public String tradeStatus;
    public String tradeStatusText;
    public String tradeTypeText;
    public String payType;
    public String totalFee;
    public String finishedTime;

    /** Text of a trade status: 0 unpaid, 1 paid, 05 refunded (the list shows it with a plus); else the platform's text. */
    public String getStatusText(String status) {
        if ("0".equals(status)) {
            return "未支付";
        } else if ("1".equals(status)) {
            return "支付成功";
        } else if ("05".equals(status)) {
            return "已退款";
        }
        return tradeStatusText;
    }
}
