/*
 * Wraps a list of ServiceItemBean behind a getter and setter. The list is null until set and is
 * never defaulted.
 */
package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class ServicePackageAppointBean extends BaseVo {
    private List<ServiceItemBean> list;

    public List<ServiceItemBean> getList() {
        return list;
    }

    public void setList(List<ServiceItemBean> list) {
        this.list = list;
    }
}
