/*
 * A package's name and date range with its services, typed as a ServiceVo from another package.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class ServicePakageInfoVo extends BaseVo {
    public String beginDate;
    public String endDate;
    public String packName;
    public List<com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo> serviceList;
}
