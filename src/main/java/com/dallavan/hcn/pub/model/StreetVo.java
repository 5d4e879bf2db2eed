/*
 * A keyed text entry that a list can mark as chosen.
 */
package com.dallavan.hcn.pub.model;

public class StreetVo extends BaseVo {
    public String key;
    public String text;
    public boolean isChoice;
}
