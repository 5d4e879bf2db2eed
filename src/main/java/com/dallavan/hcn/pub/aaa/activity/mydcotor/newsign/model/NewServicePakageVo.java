/*
 * Holds two lists of ServicePackageBean in a BaseVo bean, each behind a getter and setter that
 * store and return the list as given.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.model;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class NewServicePakageVo extends BaseVo {
    /**
     * Both lists are null until set, and the getters return the stored lists themselves, so a
     * caller's edits change this object.
     */
    private List<com.dallavan.hcn.pub.model.ServicePackageBean> signPackList;
    private List<com.dallavan.hcn.pub.model.ServicePackageBean> specialServiceList;

    public List<com.dallavan.hcn.pub.model.ServicePackageBean> getSignPackList() {
        return signPackList;
    }

    public void setSignPackList(List<com.dallavan.hcn.pub.model.ServicePackageBean> signPackList) {
        this.signPackList = signPackList;
    }

    public List<com.dallavan.hcn.pub.model.ServicePackageBean> getSpecialServiceList() {
        return specialServiceList;
    }

    public void setSpecialServiceList(List<com.dallavan.hcn.pub.model.ServicePackageBean> specialServiceList) {
        this.specialServiceList = specialServiceList;
    }
}
