package com.dallavan.hcn.pub.model;

/** One entry of the signCancelReason dictionary. */
public class UnSignReasonBean extends BaseVo {
    public String key;
    public String text;
    public boolean isSelected;
}
