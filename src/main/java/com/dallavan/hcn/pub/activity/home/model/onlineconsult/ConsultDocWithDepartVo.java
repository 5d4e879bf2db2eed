/*
 * Bundles two lists, ConsultHotDoctorVo doctor entries and ConsultDepartDepartVo departments; the
 * setters keep the caller's lists rather than copies, and either list is null if never set.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class ConsultDocWithDepartVo extends BaseVo {
    private List<ConsultHotDoctorVo> doctorConfigExts;
    private List<ConsultDepartDepartVo> deptList;

    public List<ConsultHotDoctorVo> getDoctorConfigExts() {
        return doctorConfigExts;
    }

    public void setDoctorConfigExts(List<ConsultHotDoctorVo> doctorConfigExts) {
        this.doctorConfigExts = doctorConfigExts;
    }

    public List<ConsultDepartDepartVo> getDeptList() {
        return deptList;
    }

    public void setDeptList(List<ConsultDepartDepartVo> deptList) {
        this.deptList = deptList;
    }
}
