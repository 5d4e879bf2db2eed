/*
 * Four lists of ServicePackageBean, split into current and history and into packs and services.
 * Any of them may be null.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class ServiceListBeanVo extends BaseVo {
    public List<ServicePackageBean> currentPacks;
    public List<ServicePackageBean> currentServices;
    public List<ServicePackageBean> historyPacks;
    public List<ServicePackageBean> historyServices;
}
