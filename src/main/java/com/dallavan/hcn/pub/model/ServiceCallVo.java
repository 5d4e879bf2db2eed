/*
 * Carries a single telephone number as a public string that is null until set.
 */
package com.dallavan.hcn.pub.model;

public class ServiceCallVo extends BaseVo {
    public String telephone;
}
