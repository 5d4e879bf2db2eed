package com.ralvomex.xlibs.model;

/**
 * One answer of the mall platform: {code, msg, data}; data stays as its JSON text, the parsed
 * object goes into resultData.
 */
public class NetResult {
    private int code;
    private String msg;
    private String data;
    private Object resultData;
    private boolean hasNext;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Object getResultData() {
        return resultData;
    }

    public void setResultData(Object resultData) {
        this.resultData = resultData;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
