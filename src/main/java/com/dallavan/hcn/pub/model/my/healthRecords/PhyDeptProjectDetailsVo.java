package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * One project of a checkup department: its name and result, with the result's unit, reference
 * range and, for a result out of range, a memo.
 */
public class PhyDeptProjectDetailsVo extends BaseVo {
    public String name;
    public String result;
    public String unit;
    public String reference;
    public String memo;
}
