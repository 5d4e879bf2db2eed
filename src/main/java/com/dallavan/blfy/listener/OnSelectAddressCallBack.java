package com.dallavan.blfy.listener;

import com.dallavan.blfy.model.BlfyAddressVo;

/**
 * Receives the delivery address the user picked.
 */
public interface OnSelectAddressCallBack {
    void selectAddress(BlfyAddressVo addressVo);
}
