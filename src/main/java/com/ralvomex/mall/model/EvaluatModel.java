/*
 * Holds one buyer's review of a goods. HttpMall decodes the review list's JSON into these objects,
 * and MallEvaluatAct binds each one into a row of its list. The class only has plain fields with
 * getters and setters, and it checks nothing.
 */
package com.ralvomex.mall.model;

import java.io.Serializable;

/**
 * 商品评价
 */
public class EvaluatModel implements Serializable {
    private String buyerName;
    /**
     * MallEvaluatAct loads this into the row's avatar, cut to a circle.
     */
    private String buyerAvatar;
    private String evaluationInfo;
    private String evaluationTime;
    /** 评价星级 0-5 */
    private int evaluationLevel;

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerAvatar() {
        return buyerAvatar;
    }

    public void setBuyerAvatar(String buyerAvatar) {
        this.buyerAvatar = buyerAvatar;
    }

    public String getEvaluationInfo() {
        return evaluationInfo;
    }

    public void setEvaluationInfo(String evaluationInfo) {
        this.evaluationInfo = evaluationInfo;
    }

    public String getEvaluationTime() {
        return evaluationTime;
    }

    public void setEvaluationTime(String evaluationTime) {
        this.evaluationTime = evaluationTime;
    }

    public int getEvaluationLevel() {
        return evaluationLevel;
    }

    public void setEvaluationLevel(int evaluationLevel) {
        // Nothing checks the value, so a level outside 0 to 5 is stored exactly as given.
        this.evaluationLevel = evaluationLevel;
    }
}
