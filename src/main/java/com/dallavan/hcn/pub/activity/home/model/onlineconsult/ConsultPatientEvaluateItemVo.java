/*
 * Holds one evaluation: patient name, avatar, text, time, a float score and labels, each kept
 * unchanged.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 医生收到的患者评价
 */
public class ConsultPatientEvaluateItemVo extends BaseVo {
    private String patientName;
    private String avatar;
    private String content;
    /**
     * Time kept as text; nothing here parses it, so sorting on this field compares characters, not
     * times.
     */
    private String evaluateTime;
    /**
     * A float, so a score such as 4.5 fits; it reads 0.0 when never set.
     */
    private float score;
    /**
     * The same ConsultEvaluateLabelVo type that ConsultEvaluateVo offers, stored by reference.
     */
    private List<ConsultEvaluateLabelVo> labelList;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEvaluateTime() {
        return evaluateTime;
    }

    public void setEvaluateTime(String evaluateTime) {
        this.evaluateTime = evaluateTime;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public List<ConsultEvaluateLabelVo> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<ConsultEvaluateLabelVo> labelList) {
        this.labelList = labelList;
    }
}
