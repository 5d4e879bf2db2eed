/*
 * Holds one doctor's introduction: id and name, level text, department name and registration
 * department id, speciality text and avatar file id. Every field is a string stored as given
 * through its getter and setter, with no checks.
 */
package com.dallavan.hcn.pub.activity.home.model.hospitalmain;

import com.dallavan.hcn.pub.model.BaseVo;

public class DocIntroduceVo extends BaseVo {
    private String doctorId;
    private String name;
    private String levelText;
    private String deptName;
    /**
     * Separate from deptName; nothing here keeps this id and the shown department name in step.
     */
    private String regDeptId;
    private String speciality;
    /**
     * An id, not an image; turning it into a picture is left to the caller.
     */
    private String avatarFileId;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevelText() {
        return levelText;
    }

    public void setLevelText(String levelText) {
        this.levelText = levelText;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getRegDeptId() {
        return regDeptId;
    }

    public void setRegDeptId(String regDeptId) {
        this.regDeptId = regDeptId;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getAvatarFileId() {
        return avatarFileId;
    }

    public void setAvatarFileId(String avatarFileId) {
        this.avatarFileId = avatarFileId;
    }

}
