/*
 * A discharge prescription read from a service reply. Its text getters give "" instead of null for
 * missing values, except outDate and detailsItems, which are returned as stored.
 */
package com.dallavan.dischargemedication.model;

import android.text.TextUtils;

import java.util.List;

/**
 * 出院带药 一次出院的处方：医院、出院日期、患者、科室、出院诊断与所带药品
 */
public class DischargeMedicationGroupVo {
    public String hospitalName;
    public String outDate;
    public String patientSex;     // 1 男 2 女
    public String patientAge;
    public String departmentName;
    public String dischargeDiagnosis;
    /**
     * May be null when the reply has no items; getDetailsItems returns it unchanged.
     */
    public List<DischargeMedicationChildVo> detailsItems;
    /** Whether the row is opened on the screen; not part of the reply. */
    public boolean isExpanded;

    public String getHospitalName() {
        return TextUtils.isEmpty(hospitalName) ? "" : hospitalName;
    }

    public String getOutDate() {
        return outDate;
    }

    public String getPatientSexText() {
        // Any value other than "1" or "2", null included, shows as an empty text.
        return "1".equals(patientSex) ? "男" : "2".equals(patientSex) ? "女" : "";
    }

    public String getPatientAge() {
        return TextUtils.isEmpty(patientAge) ? "" : patientAge;
    }

    public String getDepartmentName() {
        return TextUtils.isEmpty(departmentName) ? "" : departmentName;
    }

    public String getDischargeDiagnosis() {
        return TextUtils.isEmpty(dischargeDiagnosis) ? "" : dischargeDiagnosis;
    }

    public List<DischargeMedicationChildVo> getDetailsItems() {
        return detailsItems;
    }
}
