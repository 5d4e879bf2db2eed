package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 疾病: a disease of the health encyclopedia, handed to its detail screen.
 */
public class DiseaseVo extends BaseVo {
    public String diseaseEntityId;//疾病id
    public String diseaseEntityName;//疾病名称
}
