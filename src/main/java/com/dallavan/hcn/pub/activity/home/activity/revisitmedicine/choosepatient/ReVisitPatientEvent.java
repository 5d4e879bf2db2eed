/*
 * Immutable pair set once in the constructor; nothing here checks either value for null.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient;

import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.PatientVo;

/** The patient (and card) chosen for a repeat prescription. */
public class ReVisitPatientEvent {

    private PatientVo patientVo;
    private CardsInfoVo cardsInfoVo;

    public ReVisitPatientEvent(PatientVo patientVo, CardsInfoVo cardsInfoVo) {
        this.patientVo = patientVo;
        this.cardsInfoVo = cardsInfoVo;
    }

    public PatientVo getPatientVo() {
        return patientVo;
    }

    public CardsInfoVo getCardsInfoVo() {
        return cardsInfoVo;
    }
}
