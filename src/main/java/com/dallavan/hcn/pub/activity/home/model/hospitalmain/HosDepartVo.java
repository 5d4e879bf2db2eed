/*
 * Holds one hospital department by id, name and owning org id, plus a public isCheck flag for
 * selection.
 */
package com.dallavan.hcn.pub.activity.home.model.hospitalmain;

import com.dallavan.hcn.pub.model.BaseVo;

public class HosDepartVo extends BaseVo {
    private String deptId;
    private String name;
    private String orgId;
    /**
     * Has no accessor, so it is read and written directly; it is false until set.
     */
    public boolean isCheck;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
