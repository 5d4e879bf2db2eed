package com.dallavan.blfy.listener;

import com.dallavan.blfy.model.BlfyPatientVo;

/**
 * Receives the patient the user picked.
 */
public interface OnSelectPatientCallBack {
    void selectPatient(BlfyPatientVo patientVo);
}
