/*
 * One named indicator whose upper and lower limits are kept as strings.
 */
package com.dallavan.hcn.pub.model.healthyindicators;

import com.dallavan.hcn.pub.model.BaseVo;

public class HealthyIndicatorsDataBean extends BaseVo {
    public String hpiName;
    public String upperLimit;
    public String lowerLimit;
}
