package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

/** One visit recorded against a service item (queryServiceDetail's serviceList). */
public class ServiceRecordVo extends BaseVo {
    public String serviceDate;
    public String doctorName;
    public String serviceContent;
}
