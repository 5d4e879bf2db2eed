/*
 * Holds one team member's details as a BaseVo bean: eight private String fields, each behind a
 * getter and setter that store and return the value as given, with no checks, so every field reads
 * null until set.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class TeamMenberVo extends BaseVo {
    /**
     * Holds an id as text, not image data; nothing here loads or checks it.
     */
    private String avatarFileId;
    private String certificateBack;
    private String certificateHead;
    private String diseaseName;
    /**
     * Named docType here but doc_type in SignHistoryVo, so the same kind of value sits under a
     * different property name in each type.
     */
    private String docType;
    private String doctorId;
    private String introduce;
    private String name;

    public String getAvatarFileId() {
        return avatarFileId;
    }

    public void setAvatarFileId(String avatarFileId) {
        this.avatarFileId = avatarFileId;
    }

    public String getCertificateBack() {
        return certificateBack;
    }

    public void setCertificateBack(String certificateBack) {
        this.certificateBack = certificateBack;
    }

    public String getCertificateHead() {
        return certificateHead;
    }

    public void setCertificateHead(String certificateHead) {
        this.certificateHead = certificateHead;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
