package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

/** The signed-in user's properties as the platform's getAppInfoByDevice answers them. */
public class PropertiesVo extends BaseVo {
    public String inviteCode;
    public String telephone;
    public boolean authentication;
}
