/*
 * Pairs a patient with one of their cards so both travel as a single value; each field is set once
 * in the constructor and only read after that.
 */
package com.dallavan.hcn.pub.activity.choosepatient;

import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.PatientVo;

public class PatientEvent {

    private PatientVo patientVo;
    private CardsInfoVo cardsInfoVo;

    public PatientEvent(PatientVo patientVo, CardsInfoVo cardsInfoVo) {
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
