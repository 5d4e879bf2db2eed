package com.dallavan.dischargemedication.callback.patient;

import com.dallavan.dischargemedication.model.PatientInfoVo;

/**
 * Receives the patient the user picked.
 */
public interface SelectPatientCallback {
    void onSelectPatientReceiver(PatientInfoVo patientInfoVo);
}
