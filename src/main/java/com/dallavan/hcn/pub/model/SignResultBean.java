/*
 * Bundles a sign-up result: the doctor, the applied and special service package lists, the
 * application itself, the pack count text, remainTime and totalFee.
 */
package com.dallavan.hcn.pub.model;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class SignResultBean extends BaseVo {
    public String doctorName;
    public List<ServicePackageBean> pcnApplyPack;
    /**
     * remainTime is a boxed Long, so it can be null and getRemainTimes returns that null; unboxing
     * it to long would then throw.
     */
    public Long remainTime;
    public SignApply signApply;
    public String signPackNum;
    public List<ServicePackageBean> specialServiceList;
    public double totalFee;

    /** Seconds left to pay (remainTime). */
    public Long getRemainTimes() {
        return remainTime;
    }
}
