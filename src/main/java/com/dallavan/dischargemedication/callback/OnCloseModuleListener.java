package com.dallavan.dischargemedication.callback;

/**
 * Told when the user leaves the module.
 */
public interface OnCloseModuleListener {
    void onCloseModule();
}
