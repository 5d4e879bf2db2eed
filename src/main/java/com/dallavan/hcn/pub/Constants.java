package com.dallavan.hcn.pub;

public class Constants {
    /** The WeChat app id of the payment under way; the pay screens set it from the order. */
    public static String Wechat_APP_ID = "";
}
