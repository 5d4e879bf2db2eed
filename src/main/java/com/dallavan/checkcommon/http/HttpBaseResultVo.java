package com.dallavan.checkcommon.http;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A service's reply without its body: the code (200 or 1 is success) and the message ("msg" on the
 * platform's gateway).
 */
public class HttpBaseResultVo {
    public int code;
    @JSONField(alternateNames = {"msg"})
    public String message;
}
