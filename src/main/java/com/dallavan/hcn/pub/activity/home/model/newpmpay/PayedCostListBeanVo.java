/*
 * Carries three text values and one int, with getters that return them as set and setters that
 * store them without checks.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

public class PayedCostListBeanVo extends BaseVo {
    private String mergingName;
    private String execute;
    private String remark;
    /**
     * Primitive int, so an object whose status was never set reads 0, not null.
     */
    private int executionStatus;

    public String getMergingName() {
        return mergingName;
    }

    public void setMergingName(String mergingName) {
        this.mergingName = mergingName;
    }

    public String getExecute() {
        return execute;
    }

    public void setExecute(String execute) {
        this.execute = execute;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getExecutionStatus() {
        return executionStatus;
    }

    public void setExecutionStatus(int executionStatus) {
        this.executionStatus = executionStatus;
    }
}
