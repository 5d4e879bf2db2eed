/*
 * Wraps a list of ReportExamineDataBeanVo entries in the single field data, kept and returned by
 * reference and null until setData runs.
 */
package com.dallavan.hcn.pub.activity.home.model.report;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class ReportExamineMainVo extends BaseVo {
    private List<ReportExamineDataBeanVo> data;

    public List<ReportExamineDataBeanVo> getData() {
        return data;
    }

    public void setData(List<ReportExamineDataBeanVo> data) {
        this.data = data;
    }

}
