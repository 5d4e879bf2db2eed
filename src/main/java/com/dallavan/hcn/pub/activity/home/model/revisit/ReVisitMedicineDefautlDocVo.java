/*
 * Holds a sign flag, an apply id and a list of ConsultHotDoctorVo doctor entries, all set and read
 * through plain accessors.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class ReVisitMedicineDefautlDocVo extends BaseVo {
    private String signFlag;
    /**
     * A primitive int, so an absent value reads as 0 rather than null and cannot be told apart
     * from a real 0.
     */
    private int applyId;
    private List<ConsultHotDoctorVo> doctorConfigExts;

    public String getSignFlag() {
        return signFlag;
    }

    public void setSignFlag(String signFlag) {
        this.signFlag = signFlag;
    }

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
    }

    public List<ConsultHotDoctorVo> getDoctorConfigExts() {
        return doctorConfigExts;
    }

    public void setDoctorConfigExts(List<ConsultHotDoctorVo> doctorConfigExts) {
        this.doctorConfigExts = doctorConfigExts;
    }
}
