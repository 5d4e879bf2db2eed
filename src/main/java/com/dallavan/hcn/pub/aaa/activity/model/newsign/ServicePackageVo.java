/*
 * Public fields only, with no accessors: ids and names, two separate end strings (endDate and
 * endtime), an isCheck defaulting to false, and a ServiceVo list.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class ServicePackageVo extends BaseVo {
    public String signPackId;
    public String spPackName;
    public String servicename;
    public String endDate;
    public String endtime;
    public boolean isCheck;
    public List<ServiceVo> serviceVoList;
}
