/*
 * Collects what the admission form gathers before submission: the hospital, department and ward
 * choice, patient and contact details, certificate data and an uploaded file id. Most fields are
 * private with a getter and setter each. person is the exception: it is public and has no
 * accessor. No accessor derives one field from another, so codes and names, and person and the
 * flat contact fields, must each be set on their own.
 */
package com.dallavan.hcn.pub.hospitalization.domain;

import com.dallavan.hcn.pub.model.BaseVo;

/** What the admission form collects before it is submitted. */
public class HospitalizationAppointmentSubmitInfo extends BaseVo {
    /**
     * person has its own relation, contacts and contactsPhone, and this class also stores those
     * three as private fields; nothing keeps the two copies in step.
     */
    public HospitalizationAppointmentUserInfo person;
    /**
     * Stays 0 until set, because int fields default to zero.
     */
    private int recordId;
    private String hospitalCode;
    private String hospitalName;
    private String deptCode;
    private String deptName;
    /**
     * Certificate number and type code are stored separately and are not checked against each
     * other.
     */
    private String certificateNo;
    private String certificateType;
    private String patientMobile;
    private String contacts;
    private String contactsPhone;
    private String relation;
    /**
     * An unset age reads as 0, and setAge accepts any int, negative values included.
     */
    private int age;
    /**
     * The ward type code and its display name are set independently; setting one leaves the other
     * unchanged.
     */
    private String wardType;
    private String wardTypeName;
    private String expectDate;
    private String hospitalProveCode;
    private String proveDate;
    /**
     * A file id of 0 is indistinguishable from no file being set, since the int defaults to zero.
     */
    private int fileId;
    private String doctorName;
    private String doctorCode;
    private String appointmentType;
    /**
     * These last fields share names and types with ElectronicResidentCardInfo, so certificate data
     * can be copied in setter by setter.
     */
    private String diagnosis;

    /**
     * The accessors appear in no fixed order; each one only reads or writes its own field.
     */
    public String getCertificateType() {
        return certificateType;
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

    public String getDoctorCode() {
        return doctorCode;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getExpectDate() {
        return expectDate;
    }

    public int getFileId() {
        return fileId;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getHospitalProveCode() {
        return hospitalProveCode;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public int getRecordId() {
        return recordId;
    }

    public String getRelation() {
        return relation;
    }

    public String getWardType() {
        return wardType;
    }

    /**
     * There is no range check, so whatever int is passed is stored as given.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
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

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setExpectDate(String expectDate) {
        this.expectDate = expectDate;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setHospitalProveCode(String hospitalProveCode) {
        this.hospitalProveCode = hospitalProveCode;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    public void setProveDate(String proveDate) {
        this.proveDate = proveDate;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setWardType(String wardType) {
        this.wardType = wardType;
    }

    public void setWardTypeName(String wardTypeName) {
        this.wardTypeName = wardTypeName;
    }

    public int getAge() {
        return age;
    }

    public String getAppointmentType() {
        return appointmentType;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getProveDate() {
        return proveDate;
    }

    public String getWardTypeName() {
        return wardTypeName;
    }
}
