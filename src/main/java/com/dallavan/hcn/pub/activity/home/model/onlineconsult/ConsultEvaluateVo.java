/*
 * The id is a String while each item's id is an int; both lists are stored as the caller's own
 * objects and are null if never set.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 评价单: 评分项与标签
 */
public class ConsultEvaluateVo extends BaseVo {
    private String id;
    private List<ConsultEvaluateItemVo> itemList;
    private List<ConsultEvaluateLabelVo> labelList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<ConsultEvaluateItemVo> getItemList() {
        return itemList;
    }

    public void setItemList(List<ConsultEvaluateItemVo> itemList) {
        this.itemList = itemList;
    }

    public List<ConsultEvaluateLabelVo> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<ConsultEvaluateLabelVo> labelList) {
        this.labelList = labelList;
    }
}
