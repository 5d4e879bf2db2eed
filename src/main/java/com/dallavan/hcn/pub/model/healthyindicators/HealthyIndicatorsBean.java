/*
 * Groups indicator items under a public typeName. The private itemList is stored and returned as
 * the same list reference by its setter and getter.
 */
package com.dallavan.hcn.pub.model.healthyindicators;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class HealthyIndicatorsBean extends BaseVo {
    public String typeName;
    private List<HealthyIndicatorsDataBean> itemList;

    public List<HealthyIndicatorsDataBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<HealthyIndicatorsDataBean> itemList) {
        this.itemList = itemList;
    }
}
