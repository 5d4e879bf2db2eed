/*
 * One cost group of OutHospitalDetailVo: name, type code and amount as text, a public isCheck flag
 * and its ItemListBean lines.
 */
package com.dallavan.hcn.pub.activity.home.model.outdepartment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class ItemDetailsBean extends BaseVo {
    private String itemName;
    /**
     * ItemListBean.isZYF reads each line's own itemType, so this group's code does not reach the
     * lines unless it is also set on each of them.
     */
    private String itemType;
    private String itemAmount;
    public boolean isCheck;
    private List<ItemListBean> itemList;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(String itemAmount) {
        this.itemAmount = itemAmount;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }
}
