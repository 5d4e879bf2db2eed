/*
 * Holds an org id and a full name, both text, and a public isChoice flag that starts false and
 * that no method here reads.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

public class ConsultOrgVo extends BaseVo {
    private String orgId;
    private String fullName;
    public boolean isChoice;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
