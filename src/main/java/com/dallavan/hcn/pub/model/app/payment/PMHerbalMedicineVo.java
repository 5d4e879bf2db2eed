package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class PMHerbalMedicineVo extends BaseVo {
    public String feeName;
    public String deptName;
    public String doctorName;
    public String totalFee;
    public List<Object> details;
}
