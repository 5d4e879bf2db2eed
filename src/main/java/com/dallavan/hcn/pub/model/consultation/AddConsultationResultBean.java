/*
 * Declares a single long field, eId, which is 0 until set.
 */
package com.dallavan.hcn.pub.model.consultation;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 发布会诊的结果: 服务记录id
 */
public class AddConsultationResultBean extends BaseVo {
    public long eId;
}
