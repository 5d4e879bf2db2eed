/*
 * One service item: its name, description, sign-service id and remaining times as an int.
 */
package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class ServiceItemBean extends BaseVo {
    public int remainTimes;
    public String serviceDesc;
    public String serviceName;
    public String signServiceId;
}
