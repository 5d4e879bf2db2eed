/*
 * Carries two lists of ServicePackageBean, spPackList and specialServiceList, and one
 * suitableObject string, on top of BaseVo's fields.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.model;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class ServicePakageBeanVo extends BaseVo {
    public List<com.dallavan.hcn.pub.model.ServicePackageBean> spPackList;
    public List<com.dallavan.hcn.pub.model.ServicePackageBean> specialServiceList;
    public String suitableObject;
}
