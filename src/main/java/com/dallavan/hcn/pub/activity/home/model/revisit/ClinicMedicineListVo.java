/*
 * Pairs the two medicine lists: plain drugs as DrugListVo and Chinese-medicine prescriptions as
 * ChineseMedicineListBean. Both lists are kept and returned by reference, and either may be null
 * until set, so readers must check before iterating.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class ClinicMedicineListVo extends BaseVo {
    private List<DrugListVo> drugList;
    private List<ChineseMedicineListBean> chineseMedicineList;

    public List<DrugListVo> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<DrugListVo> drugList) {
        this.drugList = drugList;
    }

    public List<ChineseMedicineListBean> getChineseMedicineList() {
        return chineseMedicineList;
    }

    public void setChineseMedicineList(List<ChineseMedicineListBean> chineseMedicineList) {
        this.chineseMedicineList = chineseMedicineList;
    }
}
