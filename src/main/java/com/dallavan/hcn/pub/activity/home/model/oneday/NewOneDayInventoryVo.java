/*
 * Top of a four-level tree: costDateList holds CostDateBean days, each day holds MainCostListBean
 * kinds, and each kind holds outHospital CostListBean lines.
 */
package com.dallavan.hcn.pub.activity.home.model.oneday;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/** The daily bill of a hospital stay: the stay's number, ward and admission time and the bill of each asked day. */
public class NewOneDayInventoryVo extends BaseVo {
    private String inHospitalRecordCode;
    private String departmentName;
    /**
     * Admission time kept as text; nothing here parses it or checks its format.
     */
    private String inDate;
    /**
     * Kept as the caller's list, in the order the setter received, since nothing here sorts by
     * day.
     */
    private List<CostDateBean> costDateList;

    public String getInHospitalRecordCode() {
        return inHospitalRecordCode;
    }

    public void setInHospitalRecordCode(String inHospitalRecordCode) {
        this.inHospitalRecordCode = inHospitalRecordCode;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public List<CostDateBean> getCostDateList() {
        return costDateList;
    }

    public void setCostDateList(List<CostDateBean> costDateList) {
        this.costDateList = costDateList;
    }
}
