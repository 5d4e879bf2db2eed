/*
 * One fee line. applyId, aserviceId and serviceId are boxed and may be null, spServiceId is an int
 * defaulting to 0, and price is a double.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMFeeVo extends BaseVo {
    public Integer applyId;
    public Integer aserviceId;
    public Integer serviceId;
    public int spServiceId;
    public String serviceName;
    public String spServiceName;
    public String tenantId;
    public double price;
}
