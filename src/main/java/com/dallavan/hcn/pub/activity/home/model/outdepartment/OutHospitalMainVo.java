/*
 * costList holds outdepartment CostListBean entries, whose amount is also text.
 */
package com.dallavan.hcn.pub.activity.home.model.outdepartment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/** A year's outpatient or inpatient costs: the totals (amounts as the platform sends them, text) and the visits. */
public class OutHospitalMainVo extends BaseVo {
    /**
     * The three totals are independent strings; nothing here sums the costList amounts or checks
     * self-pay plus reimbursed against the total.
     */
    private String costAmount;
    private String selfPayAmount;
    private String reimburseAmount;
    /**
     * Kept as the caller's list, not a copy, and null if never set.
     */
    private List<CostListBean> costList;

    public String getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(String costAmount) {
        this.costAmount = costAmount;
    }

    public String getSelfPayAmount() {
        return selfPayAmount;
    }

    public void setSelfPayAmount(String selfPayAmount) {
        this.selfPayAmount = selfPayAmount;
    }

    public String getReimburseAmount() {
        return reimburseAmount;
    }

    public void setReimburseAmount(String reimburseAmount) {
        this.reimburseAmount = reimburseAmount;
    }

    public List<CostListBean> getCostList() {
        return costList;
    }

    public void setCostList(List<CostListBean> costList) {
        this.costList = costList;
    }
}
