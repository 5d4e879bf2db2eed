/*
 * Holds one admission appointment as the platform returns it: record id, hospital, patient and
 * contact fields, ward and dates, plus the certificate data also carried by
 * ElectronicResidentCardInfo. No constructor takes values, so every field is filled through its
 * setter, and every String starts null until then. The object is a passive carrier: no getter
 * computes anything or checks one field against another.
 */
package com.dallavan.hcn.pub.hospitalization.domain;

import com.dallavan.hcn.pub.model.BaseVo;

/** An admission appointment as the platform answers it; recordId 0 when there is none. */
public class HospitalizationAppointmentInfo extends BaseVo {
    /**
     * As a primitive int this reads 0 both when the answer sets 0 and when it leaves the field
     * out, so those two cases look the same.
     */
    private int recordId;
    private String orgId;
    private String hospitalName;
    private String personName;
    /**
     * Status is free text; no set of allowed values is enforced here.
     */
    private String status;
    private String wardTypeName;
    /**
     * The expected date and the booked appointment date are both unparsed strings; nothing here
     * orders or compares them.
     */
    private String expectDate;
    private String appointmentDate;
    private String noticeWardName;
    /**
     * Only the display text of the certificate type is kept here, next to the number, while the
     * submit form carries the type code.
     */
    private String certificateTypeText;
    private String certificateNo;
    private String patientMobile;
    private String contacts;
    private String contactsPhone;
    /**
     * From here down the fields mirror ElectronicResidentCardInfo one for one, so a certificate's
     * values can be copied over field by field.
     */
    private String deptCode;
    private String deptName;
    private String hospitalProveCode;
    private String proveDate;
    private String doctorName;
    private String doctorCode;
    private String appointmentType;
    private String diagnosis;

    /**
     * Getters return the stored references as they are; none of them substitutes a default for
     * null.
     */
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

    /**
     * Setters accept any value, including null or empty strings, with no validation.
     */
    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWardTypeName(String wardTypeName) {
        this.wardTypeName = wardTypeName;
    }

    public void setExpectDate(String expectDate) {
        this.expectDate = expectDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public void setNoticeWardName(String noticeWardName) {
        this.noticeWardName = noticeWardName;
    }

    public void setCertificateTypeText(String certificateTypeText) {
        this.certificateTypeText = certificateTypeText;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setHospitalProveCode(String hospitalProveCode) {
        this.hospitalProveCode = hospitalProveCode;
    }

    public void setProveDate(String proveDate) {
        this.proveDate = proveDate;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }
}
