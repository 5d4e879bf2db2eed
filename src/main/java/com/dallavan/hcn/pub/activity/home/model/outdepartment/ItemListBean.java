package com.dallavan.hcn.pub.activity.home.model.outdepartment;

import com.dallavan.hcn.pub.activity.home.model.newpmpay.DetailsItemsBeanVo;
import com.dallavan.hcn.pub.model.BaseVo;

/**
 * One line of a fee group of a hospital stay. The group hands its fee type code down
 * (setItemType), and the code picks the row: herbal medicine, or any other item.
 */
public class ItemListBean extends BaseVo {
    private String itemName;
    private String itemType;
    private String itemQuantity;
    private String itemUnit;
    private String itemUnitPrice;

    public boolean isZYF() {
        return String.valueOf(DetailsItemsBeanVo.CODE_ZY).equals(itemType);
    }

    public boolean isQT() {
        return !isZYF();
    }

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

    public String getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(String itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public void setItemUnit(String itemUnit) {
        this.itemUnit = itemUnit;
    }

    public String getItemUnitPrice() {
        return itemUnitPrice;
    }

    public void setItemUnitPrice(String itemUnitPrice) {
        this.itemUnitPrice = itemUnitPrice;
    }

}
