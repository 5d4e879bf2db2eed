package com.dallavan.checkbaselib.http.exception;

import com.alibaba.fastjson.JSONException;

/**
 * Turns a request's failure into an ApiException with a message to show.
 */
public class ExceptionEnginer {
    private ExceptionEnginer() {
    }

    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        return new ApiException(-1, e instanceof JSONException ? "数据解析错误" : "网络连接失败，请稍后重试");
    }
}
