package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 检验/检查项目: a lab test (examine*) or an examination (inspection*) of the health encyclopedia,
 * handed to its detail screen.
 */
public class TestOrCheckItemVo extends BaseVo {
    public String examineCode;//检验项目代码
    public String examineName;//检验项目名称
    public String inspectionCode;//检查项目代码
    public String inspectionName;//检查项目名称
}
