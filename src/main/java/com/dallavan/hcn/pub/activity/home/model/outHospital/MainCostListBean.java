/*
 * One cost kind: a charge name, a double amount and its CostListBean lines, plus a public isCheck
 * flag.
 */
package com.dallavan.hcn.pub.activity.home.model.outHospital;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class MainCostListBean extends BaseVo {
    private String chargeName;
    /**
     * Taken as received; no method sums costList to produce it.
     */
    private double amount;
    private List<CostListBean> costList;
    /**
     * Public and false by default; no method here reads or sets it.
     */
    public boolean isCheck;

    public String getChargeName() {
        return chargeName;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public List<CostListBean> getCostList() {
        return costList;
    }

    public void setCostList(List<CostListBean> costList) {
        this.costList = costList;
    }
}
