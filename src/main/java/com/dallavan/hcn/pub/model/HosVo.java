/*
 * Carries a hospital's org id, full name and level as public strings, null until set.
 */
package com.dallavan.hcn.pub.model;

public class HosVo extends BaseVo {
    public String orgId;
    public String fullName;
    public String level;
}
