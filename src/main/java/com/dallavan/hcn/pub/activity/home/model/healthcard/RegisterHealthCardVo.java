package com.dallavan.hcn.pub.activity.home.model.healthcard;

import com.dallavan.hcn.pub.model.BaseVo;

/** The answer of hcn.ehcService register (a health card's registration); its callers read none of its fields. */
public class RegisterHealthCardVo extends BaseVo {
}
