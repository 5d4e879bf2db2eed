package com.dallavan.blfy.listener;

/**
 * Receives the hospital the user picked.
 */
public interface OnSelectHospCallback {
    void setHosp(String hospitalCode, String hospitalName);
}
