/*
 * Wraps one DocInfoBean: the signed doctor, their team and organization, and the sign's begin and
 * end dates. Every field is a String with a plain getter and setter. No date is parsed, and
 * nothing checks that beginDate comes before endDate.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

public class QuerySignInfoVo extends BaseVo {
    /**
     * The only field of the outer class; it is null until set.
     */
    private DocInfoBean docInfo;

    /**
     * Static nested class, so it is built and filled without an outer QuerySignInfoVo.
     */
    public static class DocInfoBean extends BaseVo {
        private String signId;
        private String doctorId;
        private String name;
        /**
         * Holds an id string only; the bean carries no image data.
         */
        private String avatarFileId;
        private String jobTitle;
        private String teamId;
        private String teamName;
        private String orgId;
        private String orgName;
        /**
         * Both dates stay as text in whatever form they are set.
         */
        private String beginDate;
        private String endDate;

        public String getSignId() {
            return signId;
        }

        public void setSignId(String signId) {
            this.signId = signId;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatarFileId() {
            return avatarFileId;
        }

        public void setAvatarFileId(String avatarFileId) {
            this.avatarFileId = avatarFileId;
        }

        public String getJobTitle() {
            return jobTitle;
        }

        public void setJobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
        }

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }
    }

    public DocInfoBean getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(DocInfoBean docInfo) {
        this.docInfo = docInfo;
    }
}
