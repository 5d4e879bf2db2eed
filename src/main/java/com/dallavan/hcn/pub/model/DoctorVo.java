/*
 * Carries a doctor's id, name and level as public strings, all null until set.
 */
package com.dallavan.hcn.pub.model;

public class DoctorVo extends BaseVo {
    public String doctorId;
    public String name;
    public String level;
}
