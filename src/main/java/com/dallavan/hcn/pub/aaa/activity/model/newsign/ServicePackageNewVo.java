/*
 * A package name with its ServiceVo list; isCheck defaults to false and the list to null.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class ServicePackageNewVo extends BaseVo {
    public boolean isCheck;
    public List<ServiceVo> list;
    public String spPackName;
}
