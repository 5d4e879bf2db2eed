package com.dallavan.checkappointment.callback.patient;

import com.dallavan.checkappointment.model.PatientInfoVo;

/**
 * Receives the patient the user picked.
 */
public interface SelectPatientCallback {
    void onSelectPatientReceiver(PatientInfoVo patientInfoVo);
}
