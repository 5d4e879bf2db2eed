package com.dallavan.hcn.pub.model.update;

import com.dallavan.hcn.pub.model.BaseVo;

/** One released version of hcn.version findVersions: its number (a decimal, e.g. "3.2") and its notes. */
public class UpdateVo extends BaseVo {
    public String version;
    public String content;
}
