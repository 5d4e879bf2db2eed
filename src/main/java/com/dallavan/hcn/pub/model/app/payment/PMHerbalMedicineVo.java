package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

/** A clinic bill's detail: its kind, department, doctor, total and items. */
public class PMHerbalMedicineVo extends BaseVo {
    public String feeName;
    public String deptName;
    public String doctorName;
    public String totalFee;
    public List<Detail> details;

    /** One charged item of the bill. */
    public static class Detail extends BaseVo {
        public String itemName;
        public String amount;
        public String price;
    }

}
