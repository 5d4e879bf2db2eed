/*
 * Holds the picked doctor, set once in the constructor. Subscribers read it through
 * getmReVisitMedicineDefautlDocVo, and nothing here checks it for null.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event;

import com.dallavan.hcn.pub.activity.home.model.revisit.ReVisitMedicineDefautlDocVo;

/** The repeat-prescription doctor picked on the doctor list. */
public class ChooseDocEvent {

    private ReVisitMedicineDefautlDocVo mReVisitMedicineDefautlDocVo;

    public ChooseDocEvent(ReVisitMedicineDefautlDocVo mReVisitMedicineDefautlDocVo) {
        this.mReVisitMedicineDefautlDocVo = mReVisitMedicineDefautlDocVo;
    }

    public ReVisitMedicineDefautlDocVo getmReVisitMedicineDefautlDocVo() {
        return mReVisitMedicineDefautlDocVo;
    }
}
