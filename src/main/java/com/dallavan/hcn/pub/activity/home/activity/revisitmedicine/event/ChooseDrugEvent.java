package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.pub.activity.home.model.revisit.ClinicMedicineListVo;

import java.util.ArrayList;

/** The medicines picked in the medicine dialog, with the record's medicine lists as left after the pick. */
public class ChooseDrugEvent {

    private ArrayList<ChoiceItem> tempList;
    private ClinicMedicineListVo mClinicMedicineListVo;

    public ChooseDrugEvent(ArrayList<ChoiceItem> tempList, ClinicMedicineListVo mClinicMedicineListVo) {
        this.tempList = tempList;
        this.mClinicMedicineListVo = mClinicMedicineListVo;
    }

    public ArrayList<ChoiceItem> getTempList() {
        return tempList;
    }

    public ClinicMedicineListVo getmClinicMedicineListVo() {
        return mClinicMedicineListVo;
    }
}
