package com.dallavan.hcn.pub.activity.home.model.healthcard;

import com.dallavan.hcn.pub.model.BaseVo;

/** The answer of hcn.ehcService modify (a health card's changed details); its callers only test it for null. */
public class ModfifModelVo extends BaseVo {
}
