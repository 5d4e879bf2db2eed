package com.dallavan.blfy.model;

import com.dallavan.blfy.R;

import java.io.Serializable;

/** One way to pay: its mode, title, note and whether it is the chosen one (payDefault 1). */
public class PayTypeItemVo implements Serializable {
    public int payMode;
    public String payTitle;
    public String payExplain;
    public int payDefault;

    /** The way's icon, by its title. */
    public int getPayIcon() {
        if ("微信支付".equals(payTitle)) return R.drawable.icon_weixin;
        if ("银联支付".equals(payTitle)) return R.drawable.icon_yinlian;
        return R.drawable.icon_alipay;
    }
}
