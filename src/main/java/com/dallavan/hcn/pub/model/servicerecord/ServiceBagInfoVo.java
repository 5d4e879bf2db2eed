/*
 * A service's name, description, total and remaining times, and its visit records as
 * ServiceRecordVo.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class ServiceBagInfoVo extends BaseVo {
    public int remainTimes;
    public String serviceDesc;
    public String serviceName;
    public int times;
    public List<ServiceRecordVo> serviceList;
}
