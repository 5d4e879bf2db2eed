package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.ArrayList;

/** The vaccines due at one age (target, e.g. "出生24小时内", "2月龄", "6岁龄"). */
public class VaccineInfoList extends BaseVo {
    public String target;
    public ArrayList<VaccineInfo> list = new ArrayList<VaccineInfo>();
}
