/*
 * Carries one inspection report entry as six strings (id, name, department, source, time and
 * organisation id), each set and read through plain accessors that store and return the value
 * unchanged, with no checks or conversion.
 */
package com.dallavan.hcn.pub.activity.home.model.report;

import com.dallavan.hcn.pub.model.BaseVo;

public class ReportCheckDataBeanVo extends BaseVo {
    private String inspectId;
    private String inspectName;
    private String departmentName;
    private String source;
    /**
     * Stored as text, not as a date, so the value is kept in whatever form it arrives; any parsing
     * or sorting by time is left to the code that reads it.
     */
    private String inspectTime;
    private String orgId;

    public String getInspectId() {
        return inspectId;
    }

    public void setInspectId(String inspectId) {
        this.inspectId = inspectId;
    }

    public String getInspectName() {
        return inspectName;
    }

    public void setInspectName(String inspectName) {
        this.inspectName = inspectName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getInspectTime() {
        return inspectTime;
    }

    public void setInspectTime(String inspectTime) {
        this.inspectTime = inspectTime;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

}
