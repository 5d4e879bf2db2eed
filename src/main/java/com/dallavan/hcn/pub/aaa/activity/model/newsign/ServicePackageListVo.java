/*
 * Groups a public list of ServicePackageNewVo and a public list of ServiceVo, both null until
 * assigned.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class ServicePackageListVo extends BaseVo {
    public List<ServicePackageNewVo> packList;
    public List<ServiceVo> specialServiceList;
}
