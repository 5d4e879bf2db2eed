/*
 * One package or service entry: its apply id, begin and end dates as strings, name, two int ids
 * and a special flag.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class ServicePackageBean extends BaseVo {
    public String applyId;
    public String beginDate;
    public String endDate;
    public String serviceName;
    public int spPackId;
    public int spServiceId;
    public String specialFlag;
}
