package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * One department of a checkup: its name, its conclusion and the results of its projects; is_show
 * says whether the results are unfolded on screen.
 */
public class PhyDeptDetailsVo extends BaseVo {
    public String medicaldeptname;
    public String deptconclusion;
    public List<PhyDeptProjectDetailsVo> project;
    public boolean is_show;
}
