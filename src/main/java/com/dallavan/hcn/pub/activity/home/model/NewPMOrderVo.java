package com.dallavan.hcn.pub.activity.home.model;

import com.dallavan.hcn.pub.model.BaseVo;

/** A payment order of the hospital fee screens. */
public class NewPMOrderVo extends BaseVo {
}
