package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMGetPayTypeVo extends BaseVo {
    public String orgId;
    public String payType;
    /** Where payType is "6" (healthpay): the merchant, its address and the channel query's arguments. */
    public String developerId;
    public String appPayUrl;
    public String apiArgs;
}
