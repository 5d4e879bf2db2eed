package com.dallavan.hcn.pub.hospitalization.domain;

import com.dallavan.hcn.pub.model.BaseVo;

/** An admission appointment as the platform answers it; recordId 0 when there is none. */
public class HospitalizationAppointmentInfo extends BaseVo {
    private int recordId;
    private String orgId;
    private String hospitalName;
    private String personName;
    private String status;
    private String wardTypeName;
    private String expectDate;
    private String appointmentDate;
    private String noticeWardName;
    private String certificateTypeText;
    private String certificateNo;
    private String patientMobile;
    private String contacts;
    private String contactsPhone;
    private String deptCode;
    private String deptName;
    private String hospitalProveCode;
    private String proveDate;
    private String doctorName;
    private String doctorCode;
    private String appointmentType;
    private String diagnosis;

    public int getRecordId() {
        return recordId;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getPersonName() {
        return personName;
    }

    public String getStatus() {
        return status;
    }

    public String getWardTypeName() {
        return wardTypeName;
    }

    public String getExpectDate() {
        return expectDate;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public String getNoticeWardName() {
        return noticeWardName;
    }

    public String getCertificateTypeText() {
        return certificateTypeText;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public String getContacts() {
        return contacts;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getHospitalProveCode() {
        return hospitalProveCode;
    }

    public String getProveDate() {
        return proveDate;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public String getAppointmentType() {
        return appointmentType;
    }

    public String getDiagnosis() {
        return diagnosis;
    }
}
