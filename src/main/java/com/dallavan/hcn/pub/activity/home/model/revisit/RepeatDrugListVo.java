/*
 * Wraps a list of strings named nonExistentList, stored and returned by reference and null until
 * set.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class RepeatDrugListVo extends BaseVo {
    private List<String> nonExistentList;

    public List<String> getNonExistentList() {
        return nonExistentList;
    }

    public void setNonExistentList(List<String> nonExistentList) {
        this.nonExistentList = nonExistentList;
    }
}
