/*
 * Holds free text plus two lists, ConsultEvaluateDetailItemVo scores and ConsultEvaluateLabelVo
 * labels; the label type is the same one ConsultEvaluateVo offers.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 患者的一次评价详情
 */
public class ConsultPatientEvaluateDetailVo extends BaseVo {
    private String content;
    /**
     * Each entry's itemId is text, so matching it against ConsultEvaluateItemVo's int id takes a
     * conversion.
     */
    private List<ConsultEvaluateDetailItemVo> itemList;
    /**
     * Kept by reference; null when never set.
     */
    private List<ConsultEvaluateLabelVo> labelList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ConsultEvaluateDetailItemVo> getItemList() {
        return itemList;
    }

    public void setItemList(List<ConsultEvaluateDetailItemVo> itemList) {
        this.itemList = itemList;
    }

    public List<ConsultEvaluateLabelVo> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<ConsultEvaluateLabelVo> labelList) {
        this.labelList = labelList;
    }
}
