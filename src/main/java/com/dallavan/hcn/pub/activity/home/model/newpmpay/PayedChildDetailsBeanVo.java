/*
 * Holds one paid fee line with its dosage, days, frequency, usage, group number, unit price and
 * total fee. It classifies itself by parentItemCode through isXYF, isZYF and isJYF, which split
 * every int code so that exactly one of the three is true for any value. Because parentItemCode
 * has only a setter, it must be set before the checks are read.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * One line of a paid fee group. The group hands its fee type code down (setParentItemCode), and
 * the code picks the row as for the unpaid lines (DetailsItemsBeanVo): western and patent medicine
 * with their dosage and usage, herbal medicine, or a plain item.
 */
public class PayedChildDetailsBeanVo extends BaseVo {
    private String itemName;
    private String dosage;
    private String dosageUnit;
    private String days;
    private String frequency;
    private String usage;
    private String groupNo;
    private double price;
    /**
     * price and totalFee are separate doubles; totalFee is not computed from price and dosage
     * here.
     */
    private double totalFee;
    /**
     * Defaults to 0, so a line whose group never passed its code counts as a plain item (isJYF is
     * true).
     */
    private int parentItemCode;

    public boolean isXYF() {
        // Uses the same constants as DetailsItemsBeanVo, so code 2 gives true here just as on the
        // unpaid lines, and a change to those constants changes both.
        return parentItemCode == DetailsItemsBeanVo.CODE_XY || parentItemCode == DetailsItemsBeanVo.CODE_ZCY;
    }

    public boolean isZYF() {
        return parentItemCode == DetailsItemsBeanVo.CODE_ZY;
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

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getDosageUnit() {
        return dosageUnit;
    }

    public void setDosageUnit(String dosageUnit) {
        this.dosageUnit = dosageUnit;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public void setParentItemCode(int parentItemCode) {
        this.parentItemCode = parentItemCode;
    }
}
