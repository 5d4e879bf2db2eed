/*
 * Carries one examination report entry as six strings (id, name, department, source, time and
 * organisation id), matching ReportCheckDataBeanVo field for field under check-prefixed names,
 * with accessors that store and return values unchanged.
 */
package com.dallavan.hcn.pub.activity.home.model.report;

import com.dallavan.hcn.pub.model.BaseVo;

public class ReportExamineDataBeanVo extends BaseVo {
    private String checkId;
    private String checkName;
    private String departmentName;
    private String source;
    /**
     * Text rather than a date, kept exactly as received, so ordering or formatting by time is up
     * to the reader.
     */
    private String checkTime;
    private String orgId;

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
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

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

}
