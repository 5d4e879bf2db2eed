/*
 * One hit of the home search: a hospital, a department or a doctor. The is-methods compare bizType
 * with the same codes that HomeSearchVo uses for its groups. The remaining members are plain
 * fields with getters and setters, apart from avatarField.
 */
package com.dallavan.hcn.pub.activity.home.model;

import com.dallavan.hcn.pub.model.BaseVo;

public class SearchItemVo extends BaseVo {
    /**
     * A two-digit code string. For example, "05" makes isApointDepartDoc true and every other
     * is-method false.
     */
    private String bizType;
    private String hospitalId;
    private String hospitalName;
    private String address;
    private String level;
    private String levelText;
    private String distance;
    private String departmentId;
    private String departmentName;
    private String keyDeptCodeText;
    private String localDeptId;
    private String standardDeptId;
    private String regDeptId;
    private String doctorId;
    private String doctorName;
    private String titleText;
    /**
     * Public and without accessors, unlike every other field.
     */
    public String avatarField;

    // bizType uses the codes of HomeSearchVo's type
    public boolean isHospital() {
        // The constant comes first in equals, so a null bizType gives false instead of throwing.
        return "04".equals(bizType);
    }

    public boolean isAdminDepart() {
        // Each check tests exactly one code; any bizType outside 01 to 05 makes all five checks
        // false.
        return "02".equals(bizType);
    }

    public boolean isApointDepart() {
        return "03".equals(bizType);
    }

    public boolean isAdministrationDoc() {
        return "01".equals(bizType);
    }

    public boolean isApointDepartDoc() {
        return "05".equals(bizType);
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevelText() {
        return levelText;
    }

    public void setLevelText(String levelText) {
        this.levelText = levelText;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getKeyDeptCodeText() {
        return keyDeptCodeText;
    }

    public void setKeyDeptCodeText(String keyDeptCodeText) {
        this.keyDeptCodeText = keyDeptCodeText;
    }

    public String getLocalDeptId() {
        return localDeptId;
    }

    public void setLocalDeptId(String localDeptId) {
        this.localDeptId = localDeptId;
    }

    public String getStandardDeptId() {
        return standardDeptId;
    }

    public void setStandardDeptId(String standardDeptId) {
        this.standardDeptId = standardDeptId;
    }

    public String getRegDeptId() {
        return regDeptId;
    }

    public void setRegDeptId(String regDeptId) {
        this.regDeptId = regDeptId;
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

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }
}
