package com.dallavan.hcn.pub.activity.home.model;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class HomeSearchVo extends BaseVo {
    private String type;
    private String name;
    private String total;
    private List<SearchItemVo> data;

    // type: 04 hospitals, 02 administrative departments, 03 appointment departments,
    // 01 administrative doctors, 05 appointment doctors (the queryType codes of the search: the
    // hospital list's "03,04,05" and the consultations' "04,01,02" are each hospitals, departments
    // and doctors, and a hospital's own "03,05" its departments and doctors)
    public boolean isHospital() {
        return "04".equals(type);
    }

    public boolean isAdminDepart() {
        return "02".equals(type);
    }

    public boolean isApointDepart() {
        return "03".equals(type);
    }

    public boolean isAdministrationDoc() {
        return "01".equals(type);
    }

    public boolean isApointDepartDoc() {
        return "05".equals(type);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<SearchItemVo> getData() {
        return data;
    }

    public void setData(List<SearchItemVo> data) {
        this.data = data;
    }
}
