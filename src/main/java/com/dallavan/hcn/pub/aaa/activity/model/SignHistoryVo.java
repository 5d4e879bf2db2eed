/*
 * Carries one entry of a person's sign history as a BaseVo bean with twenty-two private fields,
 * each behind a getter and setter that only store and return the value, with no checks, defaults
 * or derived values. Every field is a String except applyId, so each reads null until set.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class SignHistoryVo extends BaseVo {
    /**
     * The address is spread over address, province, city, district and street, five separate
     * strings; nothing here joins them or checks that they agree.
     */
    private String address;
    /**
     * Kept as text in whatever form it was set; no date format is enforced, so a reader that
     * parses or compares it must handle that itself.
     */
    private String applyDt;
    /**
     * A boxed Integer, so an absent id reads null and unboxing it unchecked throws
     * NullPointerException; SignInfo holds applyId as a String, so moving it between the two needs
     * a conversion.
     */
    private Integer applyId;
    private String avatar;
    private String city;
    private String district;
    /**
     * The field and its accessors keep the underscore; renaming any of them changes the property
     * name seen by code that maps fields or accessors by name.
     */
    private String doc_type;
    private String doctorId;
    private String doctorName;
    private String idOrNo;
    private String idType;
    /**
     * Like status below, this is free text: no set of allowed values is kept or checked here, and
     * the two are stored independently.
     */
    private String migrationStatus;
    private String mpiId;
    private String orgId;
    private String orgName;
    private String personName;
    private String province;
    /**
     * A String, so no unit or range is checked.
     */
    private String signCycle;
    private String status;
    private String street;
    private String teamId;
    private String teamName;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getApplyDt() {
        return applyDt;
    }

    public void setApplyDt(String applyDt) {
        this.applyDt = applyDt;
    }

    public Integer getApplyId() {
        return applyId;
    }

    public void setApplyId(Integer applyId) {
        this.applyId = applyId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDoc_type() {
        return doc_type;
    }

    public void setDoc_type(String doc_type) {
        this.doc_type = doc_type;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getIdOrNo() {
        return idOrNo;
    }

    public void setIdOrNo(String idOrNo) {
        this.idOrNo = idOrNo;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getMigrationStatus() {
        return migrationStatus;
    }

    public void setMigrationStatus(String migrationStatus) {
        this.migrationStatus = migrationStatus;
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSignCycle() {
        return signCycle;
    }

    public void setSignCycle(String signCycle) {
        this.signCycle = signCycle;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
}
