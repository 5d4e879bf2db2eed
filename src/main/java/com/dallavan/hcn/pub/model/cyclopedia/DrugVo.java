package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 药品: a drug of the health encyclopedia, handed to its detail screen.
 */
public class DrugVo extends BaseVo {
    public String medicationId;//药品id
    public String medicationName;//药品名称
}
