package com.selverio.android.common.netv2;

/**
 * The outcome of one request as the screens read it: code, message, decoded data and paging.
 */
public class ALDResult {
    private String code;
    private String errorMsg;
    private Object obj;
    private boolean needLogin;
    private boolean hasNext;
    private int totalCount;

    public String getCode() {
        return code;
    }

    public ALDResult setCode(String code) {
        this.code = code;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ALDResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
