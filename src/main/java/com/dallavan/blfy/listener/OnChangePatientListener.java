package com.dallavan.blfy.listener;

/**
 * The host app's patient picker; it hands the choice to the callback.
 */
public interface OnChangePatientListener {
    void changePatient(OnSelectPatientCallBack onSelectPatientCallBack);
}
