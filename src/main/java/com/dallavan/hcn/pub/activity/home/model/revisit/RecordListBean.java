/*
 * Describes one consultation record: its id and status, the doctor, organisation and department it
 * belongs to, a date, a title and several identifiers. Doctor and department ids each come in more
 * than one form (doctorId and localDoctorId; deptId, localDeptId and standardDeptId), all kept
 * side by side as received. Only consultStatus and evaluationId are ints; every other field is a
 * string with plain accessors.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

public class RecordListBean extends BaseVo {
    private String consultId;
    /**
     * An int, so a record that has no status reads as 0; nothing here says which number stands for
     * which status.
     */
    private int consultStatus;
    private String doctorId;
    /**
     * Kept next to doctorId as a separate value; nothing here maps one id to the other.
     */
    private String localDoctorId;
    private String doctorName;
    /**
     * Defaults to 0 when unset, which a caller cannot tell apart from an actual id of 0.
     */
    private int evaluationId;
    /**
     * A date kept as text in whatever format it is received.
     */
    private String optDate;
    private String orgName;
    private String deptName;
    private String title;
    private String dcid;
    private String localOrgId;
    /**
     * The three department ids sit side by side and none is derived from another, so callers must
     * pick the one their request expects.
     */
    private String deptId;
    private String localDeptId;
    private String standardDeptId;
    private String jzlsh;
    /**
     * Despite the name, this is a single String, not a list; any splitting or parsing into entries
     * is up to the reader.
     */
    private String diagnosticInformationList;

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public int getConsultStatus() {
        return consultStatus;
    }

    public void setConsultStatus(int consultStatus) {
        this.consultStatus = consultStatus;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getLocalDoctorId() {
        return localDoctorId;
    }

    public void setLocalDoctorId(String localDoctorId) {
        this.localDoctorId = localDoctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public int getEvaluationId() {
        return evaluationId;
    }

    public void setEvaluationId(int evaluationId) {
        this.evaluationId = evaluationId;
    }

    public String getOptDate() {
        return optDate;
    }

    public void setOptDate(String optDate) {
        this.optDate = optDate;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDcid() {
        return dcid;
    }

    public void setDcid(String dcid) {
        this.dcid = dcid;
    }

    public String getLocalOrgId() {
        return localOrgId;
    }

    public void setLocalOrgId(String localOrgId) {
        this.localOrgId = localOrgId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getLocalDeptId() {
        return localDeptId;
    }

    public void setLocalDeptId(String localDeptId) {
        this.localDeptId = localDeptId;
    }

    public String getStandardDeptId() {
        return standardDeptId;
    }

    public void setStandardDeptId(String standardDeptId) {
        this.standardDeptId = standardDeptId;
    }

    public String getJzlsh() {
        return jzlsh;
    }

    public void setJzlsh(String jzlsh) {
        this.jzlsh = jzlsh;
    }

    public String getDiagnosticInformationList() {
        return diagnosticInformationList;
    }

    public void setDiagnosticInformationList(String diagnosticInformationList) {
        this.diagnosticInformationList = diagnosticInformationList;
    }
}
