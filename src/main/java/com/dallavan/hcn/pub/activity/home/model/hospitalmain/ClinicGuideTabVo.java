/*
 * Holds one clinic guide tab as a numeric id and a display name, stored unchecked. An id never set
 * reads as 0, so 0 can't tell an unset tab from one whose id is 0.
 */
package com.dallavan.hcn.pub.activity.home.model.hospitalmain;

import com.dallavan.hcn.pub.model.BaseVo;

/** A category of a hospital's clinic guide (one tab). */
public class ClinicGuideTabVo extends BaseVo {
    private int id;
    private String guideName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGuideName() {
        return guideName;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }
}
