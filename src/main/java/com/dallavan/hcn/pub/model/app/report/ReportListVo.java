package com.dallavan.hcn.pub.model.app.report;

import com.dallavan.hcn.pub.model.BaseVo;

/** A report of the report list: its record id, type (1 examination, 2 test) and read flag. */
public class ReportListVo extends BaseVo {
    public String odsId;
    public String reportType;
    public String readFlag;
}
