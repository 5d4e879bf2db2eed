package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 机构对象
 */
public class HotHospitalVo extends BaseVo {
    public String orgId;//机构代码
    public String shortName;//简称
    /**
     * Defaults to "", so the org-name setters fed from it get "" rather than null when it is
     * unassigned.
     */
    public String fullName = "";//全称
    public String address;//地址
    public String area;//区域
    public String number;//联系电话
    public String classify;//类型
    public String longitude;//经度
    public String latitude;//纬度
    public String nature = "";//机构性质
    public String level;//医院等级
    public int fileId;
    public int navigatorField;
}
