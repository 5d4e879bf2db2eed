/*
 * Holds four int values in a BaseVo bean, each behind a getter and setter that store and return it
 * unchanged.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.model.BaseVo;

public class PcnSignCancelCheckVoBean extends BaseVo {
    /**
     * All four are primitives, so unset values read 0, and nothing limits their range; isCancel
     * and renew are ints, not booleans.
     */
    private int isCancel;
    private int renew;
    private int signTimes;
    private int cancelTotalTimes;

    public int getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(int isCancel) {
        this.isCancel = isCancel;
    }

    public int getRenew() {
        return renew;
    }

    public void setRenew(int renew) {
        this.renew = renew;
    }

    public int getSignTimes() {
        return signTimes;
    }

    public void setSignTimes(int signTimes) {
        this.signTimes = signTimes;
    }

    public int getCancelTotalTimes() {
        return cancelTotalTimes;
    }

    public void setCancelTotalTimes(int cancelTotalTimes) {
        this.cancelTotalTimes = cancelTotalTimes;
    }
}
