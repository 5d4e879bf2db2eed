/*
 * Public id and text, listed by ConsultEvaluateVo and by both patient evaluation types.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 评价标签
 */
public class ConsultEvaluateLabelVo extends BaseVo {
    public int id;
    public String content;
}
