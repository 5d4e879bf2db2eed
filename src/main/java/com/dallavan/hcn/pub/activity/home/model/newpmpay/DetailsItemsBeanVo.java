package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * One line of an unpaid fee group. The group hands its merging code down (setMergingCode), and the
 * code tells which row shows the line: western and patent medicine (1, 2) with their
 * specification, herbal medicine (3) as a prescription of doses, anything else (examinations,
 * tests, treatment) as a plain item.
 */
public class DetailsItemsBeanVo extends BaseVo {
    public static final int CODE_XY = 1;
    public static final int CODE_ZCY = 2;
    public static final int CODE_ZY = 3;

    private String itemName;
    private String itemNumber;
    private String unit;
    private String specifications;
    private String price;
    private String amount;
    private int mergingCode;

    public boolean isXYF() {
        return mergingCode == CODE_XY || mergingCode == CODE_ZCY;
    }

    public boolean isZYF() {
        return mergingCode == CODE_ZY;
    }

    public boolean isJYF() {
        return !isXYF() && !isZYF();
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getMergingCode() {
        return mergingCode;
    }

    public void setMergingCode(int mergingCode) {
        this.mergingCode = mergingCode;
    }
}
