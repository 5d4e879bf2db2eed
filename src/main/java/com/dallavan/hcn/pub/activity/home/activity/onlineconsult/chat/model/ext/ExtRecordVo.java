/*
 * Plain fields of one visit record inside a record message; no logic.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 病历消息的详情: 就诊记录
 */
public class ExtRecordVo extends BaseVo {
    public String visitNo;
    public String hisPreVisitNo;
    public String pastLocalOrgId;
    public String hospitalName;
}
