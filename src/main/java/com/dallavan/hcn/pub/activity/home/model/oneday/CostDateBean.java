package com.dallavan.hcn.pub.activity.home.model.oneday;

import com.dallavan.hcn.pub.activity.home.model.outHospital.MainCostListBean;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/** One day of a hospital stay's bill: its total and the costs by kind. */
public class CostDateBean extends BaseVo {
    private double totalCost;
    private List<MainCostListBean> mainCostList;

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public List<MainCostListBean> getMainCostList() {
        return mainCostList;
    }

    public void setMainCostList(List<MainCostListBean> mainCostList) {
        this.mainCostList = mainCostList;
    }
}
