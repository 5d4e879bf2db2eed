package com.dallavan.hcn.pub.model;

/** One HTTP answer of the platform: its status code and its body. */
public class ResponseVo extends BaseVo {
    public int code;
    public String responseJson;
}
