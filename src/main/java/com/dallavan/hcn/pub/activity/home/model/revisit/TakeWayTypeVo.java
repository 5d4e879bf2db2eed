/*
 * Holds a single string, propertyData, set and read as is, with its format left to the caller.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

public class TakeWayTypeVo extends BaseVo {
    private String propertyData;

    public String getPropertyData() {
        return propertyData;
    }

    public void setPropertyData(String propertyData) {
        this.propertyData = propertyData;
    }
}
