package com.dallavan.checkappointment.callback.patient;

/**
 * The host app's patient picker, which reports the choice to the callback.
 */
public interface OnSelectPatientListener {
    void onPatientSelect(SelectPatientCallback selectPatientCallback);
}
