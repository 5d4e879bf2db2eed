package com.dallavan.hcn.pub.model.appiont;

import com.dallavan.hcn.pub.model.BaseVo;

/** The hospital's registration pay type ("1", "2" or "3") and its open appointment data. */
public class PayType extends BaseVo {
    public String payType;
}
