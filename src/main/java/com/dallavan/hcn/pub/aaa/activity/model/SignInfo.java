/*
 * Holds the data of one sign application as a BaseVo bean: fifteen private String fields, each
 * behind a getter and setter that store and return the value as given, so all read null until set
 * and nothing is checked.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

public class SignInfo extends BaseVo {
    /**
     * Unlike SignHistoryVo and NewMyDoctorVo, which keep applyId as an Integer, this is a String,
     * so copying between them needs a conversion that can fail on non-numeric text.
     */
    private String applyId;
    private String applyDt;
    private String mpiId;
    /**
     * phoneNo and tel are two separate phone fields; nothing here picks one over the other or
     * fills one from the other.
     */
    private String phoneNo;
    private String tel;
    private String orgId;
    private String orgName;
    private String teamId;
    /**
     * Spelled teamname, so its accessors are getTeamname and setTeamname, not the getTeamName used
     * by TeamModel and TeamsBean; code moving team names between these types must call each by its
     * own name.
     */
    private String teamname;
    private String doctorId;
    private String doctorName;
    private String signCycle;
    private String payType;
    private String personGroup;
    private String tenantId;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplyDt() {
        return applyDt;
    }

    public void setApplyDt(String applyDt) {
        this.applyDt = applyDt;
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getSignCycle() {
        return signCycle;
    }

    public void setSignCycle(String signCycle) {
        this.signCycle = signCycle;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPersonGroup() {
        return personGroup;
    }

    public void setPersonGroup(String personGroup) {
        this.personGroup = personGroup;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
