package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

/** The answer of hcn.person saveFamilyMember: the saved person's mpiId and the health card made for them. */
public class UpdateUserInfoVo extends BaseVo {
    public String mpiId;
    public CardVo healthCard;
}
