/*
 * Holds a doctor's detail: the doctor in docInfo, the teams in teamInfo, and docNum and
 * teamLeaderId kept as text. TeamInfoBean serves both for the doctor and for each team entry, so
 * the doctor is read from the same fields (orgName, teamName, doctorId and so on) as a team. Every
 * member is a plain field with a getter and setter; nothing is derived or checked.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class DoctorDetailVo extends BaseVo {
    /**
     * Typed as TeamInfoBean, not as a separate doctor type; it is null until set.
     */
    private TeamInfoBean docInfo;
    private String docNum;
    /**
     * Held as given, so it stays null rather than empty until set.
     */
    private List<TeamInfoBean> teamInfo;
    /**
     * A teamLeaderId also sits in each TeamInfoBean; nothing here keeps the two equal.
     */
    private String teamLeaderId;

    public TeamInfoBean getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(TeamInfoBean docInfo) {
        this.docInfo = docInfo;
    }

    public String getDocNum() {
        return docNum;
    }

    public void setDocNum(String docNum) {
        this.docNum = docNum;
    }

    public List<TeamInfoBean> getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(List<TeamInfoBean> teamInfo) {
        this.teamInfo = teamInfo;
    }

    public String getTeamLeaderId() {
        return teamLeaderId;
    }

    public void setTeamLeaderId(String teamLeaderId) {
        this.teamLeaderId = teamLeaderId;
    }

    /**
     * Static nested class, so it is built and filled without an outer DoctorDetailVo. Like the
     * outer class, it extends BaseVo.
     */
    public static class TeamInfoBean extends BaseVo {
        private String info;
        private String orgId;
        private String orgName;
        private String phoneNo;
        private String teamId;
        private String teamLeaderId;
        private String teamLeaderName;
        private String teamName;
        /**
         * doctorId sits beside the team fields, so one bean can name both a team and a doctor in
         * it.
         */
        private String doctorId;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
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
}
