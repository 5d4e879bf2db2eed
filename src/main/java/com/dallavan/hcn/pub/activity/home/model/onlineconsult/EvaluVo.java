/*
 * One public int, which reads 0, the not-evaluated value, until assigned.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 问诊的评价id (0: 尚未评价)
 */
public class EvaluVo extends BaseVo {
    public int evaluationId;
}
