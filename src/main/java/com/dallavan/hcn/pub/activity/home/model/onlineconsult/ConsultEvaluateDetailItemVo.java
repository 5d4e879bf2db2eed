/*
 * Public fields only; itemId is a String here, but an int in ConsultEvaluateItemVo.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 评价详情的评分项
 */
public class ConsultEvaluateDetailItemVo extends BaseVo {
    public String itemId;
    public String content;
    public int level;
}
