package com.dallavan.checkappointment.callback;

/**
 * Told when the user leaves the module.
 */
public interface OnCloseModuleListener {
    void onCloseModule();
}
