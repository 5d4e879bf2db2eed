/*
 * Public int id and name; the id reads 0 until set.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 评价单的评分项
 */
public class ConsultEvaluateItemVo extends BaseVo {
    public int itemId;
    public String itemName;
}
