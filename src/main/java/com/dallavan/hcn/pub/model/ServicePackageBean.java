/*
 * Describes a service package or a single service in one flat record: ids, usage times, names,
 * descriptions, prices and selection flags, plus a nested list of items. Most fields are public,
 * yet some also have getters and setters. Both routes reach the same field, so a write through
 * either is seen by the other. Only itemList is private and is reached solely through its
 * accessors.
 */
package com.dallavan.hcn.pub.model;

import java.util.List;

public class ServicePackageBean extends BaseVo {
    public int spPackId;
    public int spServiceId;
    public int times;
    public String spPackName;
    public String spServiceName;
    public String suitableObject;
    public String packDesc;
    /**
     * check is read through isCheck, the boolean getter form, so bean-style readers see a property
     * named check.
     */
    public boolean check;
    public int serviceId;
    public int applyId;
    public int aserviceId;
    /**
     * Selection is stored in two forms, the boolean check and this int; nothing here keeps them
     * consistent.
     */
    public int isSelected;
    public String serviceName;
    public String serviceDesc;
    public String existInSpPackIds;
    public String tenantId;
    /**
     * Price and discount price are doubles that read 0.0 when unset.
     */
    public double price;
    public double discountPrice;
    /**
     * isclick is the only field given a starting value; it is true, while check stays false until
     * set.
     */
    public boolean isclick = true;
    /**
     * itemList is null until setItemList is called; the getter returns that null as it is.
     */
    private List<ServiceProgramBean> itemList;

    public int getSpPackId() {
        return spPackId;
    }

    public void setSpPackId(int spPackId) {
        this.spPackId = spPackId;
    }

    public int getSpServiceId() {
        return spServiceId;
    }

    public void setSpServiceId(int spServiceId) {
        this.spServiceId = spServiceId;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getSpPackName() {
        return spPackName;
    }

    public void setSpPackName(String spPackName) {
        this.spPackName = spPackName;
    }

    public String getSpServiceName() {
        return spServiceName;
    }

    public void setSpServiceName(String spServiceName) {
        this.spServiceName = spServiceName;
    }

    public String getSuitableObject() {
        return suitableObject;
    }

    public void setSuitableObject(String suitableObject) {
        this.suitableObject = suitableObject;
    }

    public String getPackDesc() {
        return packDesc;
    }

    public void setPackDesc(String packDesc) {
        this.packDesc = packDesc;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public List<ServiceProgramBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ServiceProgramBean> itemList) {
        this.itemList = itemList;
    }
}
