/*
 * Holds a name, a standard id, a public isChoice flag that starts false, and a fixed icon lookup.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 在线咨询科室
 */
public class ConsultDepartDepartVo extends BaseVo {
    private String consultDeptName;
    private String standardDeptId;
    /**
     * Public and unchecked; nothing here clears the other departments' flags when one is set.
     */
    public boolean isChoice;

    public String getConsultDeptName() {
        return consultDeptName;
    }

    public void setConsultDeptName(String consultDeptName) {
        this.consultDeptName = consultDeptName;
    }

    public String getStandardDeptId() {
        return standardDeptId;
    }

    public void setStandardDeptId(String standardDeptId) {
        this.standardDeptId = standardDeptId;
    }

    /** The icon of the department's tile. */
    public int geDrawableIamge() {
        // Reads no field, so every department returns the same drawable.
        return R.drawable.consult_depart_icon;
    }
}
