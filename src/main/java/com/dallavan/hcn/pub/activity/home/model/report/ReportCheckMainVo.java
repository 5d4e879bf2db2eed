/*
 * Wraps a list of ReportCheckDataBeanVo entries in the single field data; the list is kept and
 * handed back by reference and stays null until setData is called.
 */
package com.dallavan.hcn.pub.activity.home.model.report;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class ReportCheckMainVo extends BaseVo {
    private List<ReportCheckDataBeanVo> data;

    public List<ReportCheckDataBeanVo> getData() {
        return data;
    }

    public void setData(List<ReportCheckDataBeanVo> data) {
        this.data = data;
    }

}
