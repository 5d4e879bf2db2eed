/*
 * Top of a three-level tree: data lists AllHosDataBeanVo departments, and each department lists
 * its ListQueuesBean queues.
 */
package com.dallavan.hcn.pub.activity.home.model.newqueue;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class AllHosMainVo extends BaseVo {
    private List<AllHosDataBeanVo> data;

    public List<AllHosDataBeanVo> getData() {
        return data;
    }

    public void setData(List<AllHosDataBeanVo> data) {
        this.data = data;
    }

}
