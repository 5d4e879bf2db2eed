/*
 * Describes one team as a BaseVo bean: eleven String fields and a list of TeamDocsBean, each
 * behind a getter and setter that store and return the value or reference as given; OrganTeamVo
 * holds a list of these.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class TeamsBean extends BaseVo {
    private String info;
    /**
     * A second org id and name pair, apart from orgId and orgName below; nothing here makes the
     * two agree.
     */
    private String leaderOrgId;
    private String leaderOrgName;
    private String orgId;
    private String orgName;
    private String phoneNo;
    /**
     * Null until set; getTeamDocs returns the stored list itself, so a caller that adds or removes
     * members changes this team.
     */
    private List<TeamDocsBean> teamDocs;
    private String teamId;
    /**
     * The leader's id and name are stored side by side with no link to teamDocs; nothing checks
     * that the leader is among them.
     */
    private String teamLeaderId;
    private String teamLeaderName;
    private String teamName;
    /**
     * doctorId stands alone beside the leader and member fields; nothing here relates it to them.
     */
    private String doctorId;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getLeaderOrgId() {
        return leaderOrgId;
    }

    public void setLeaderOrgId(String leaderOrgId) {
        this.leaderOrgId = leaderOrgId;
    }

    public String getLeaderOrgName() {
        return leaderOrgName;
    }

    public void setLeaderOrgName(String leaderOrgName) {
        this.leaderOrgName = leaderOrgName;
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

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public List<TeamDocsBean> getTeamDocs() {
        return teamDocs;
    }

    public void setTeamDocs(List<TeamDocsBean> teamDocs) {
        this.teamDocs = teamDocs;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamLeaderId() {
        return teamLeaderId;
    }

    public void setTeamLeaderId(String teamLeaderId) {
        this.teamLeaderId = teamLeaderId;
    }

    public String getTeamLeaderName() {
        return teamLeaderName;
    }

    public void setTeamLeaderName(String teamLeaderName) {
        this.teamLeaderName = teamLeaderName;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }
}
