package com.dallavan.blfy.listener;

/**
 * The host app's hospital picker; it hands the choice to the callback.
 */
public interface OnSelectHospListener {
    void selectHosp(OnSelectHospCallback onSelectHospCallback);
}
