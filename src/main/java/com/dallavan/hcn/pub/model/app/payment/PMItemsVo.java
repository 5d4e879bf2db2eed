package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

/** One line of a bill's pay display. */
public class PMItemsVo extends BaseVo {
    public String displayName;
    public String value;
}
