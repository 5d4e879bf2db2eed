/*
 * Holds the fields of a doctor-issued admission certificate as eight plain strings, each with its
 * own getter and setter. Because it extends BaseVo, the object is Serializable and can be filled
 * one field at a time and then passed whole.
 */
package com.dallavan.hcn.pub.hospitalization.domain;

import com.dallavan.hcn.pub.model.BaseVo;

/** The admission certificate (electronic resident card) that a doctor issued: department, doctor, diagnosis. */
public class ElectronicResidentCardInfo extends BaseVo {
    /**
     * Department code and name are stored separately, and nothing here checks that they match.
     */
    private String deptCode;
    private String deptName;
    private String hospitalProveCode;
    /**
     * The date is kept as text and is never parsed, so whatever format arrives is passed on
     * unchanged.
     */
    private String proveDate;
    private String doctorName;
    private String doctorCode;
    private String appointmentType;
    /**
     * These eight names and types reappear in HospitalizationAppointmentInfo and
     * HospitalizationAppointmentSubmitInfo, so values can be copied across by pairing each getter
     * with the setter of the same name.
     */
    private String diagnosis;

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getHospitalProveCode() {
        return hospitalProveCode;
    }

    public void setHospitalProveCode(String hospitalProveCode) {
        this.hospitalProveCode = hospitalProveCode;
    }

    public String getProveDate() {
        return proveDate;
    }

    public void setProveDate(String proveDate) {
        this.proveDate = proveDate;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public String getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }
}
