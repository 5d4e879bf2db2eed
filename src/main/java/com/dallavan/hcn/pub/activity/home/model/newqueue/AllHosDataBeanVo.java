/*
 * One department's queue data: its name and a list of ListQueuesBean rows, held in
 * AllHosMainVo.data.
 */
package com.dallavan.hcn.pub.activity.home.model.newqueue;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class AllHosDataBeanVo extends BaseVo {
    private String departmentName;
    /**
     * Stored as the caller's list, not a copy, and null if never set.
     */
    private List<ListQueuesBean> listQueues;

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public List<ListQueuesBean> getListQueues() {
        return listQueues;
    }

    public void setListQueues(List<ListQueuesBean> listQueues) {
        this.listQueues = listQueues;
    }

}
