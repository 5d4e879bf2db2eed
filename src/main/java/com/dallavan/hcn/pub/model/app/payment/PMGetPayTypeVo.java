package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMGetPayTypeVo extends BaseVo {
    public String orgId;
    public String payType;
}
