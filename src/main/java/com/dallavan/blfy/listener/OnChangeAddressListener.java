package com.dallavan.blfy.listener;

/**
 * The host app's address picker; it hands the choice to the callback.
 */
public interface OnChangeAddressListener {
    void changeAddress(OnSelectAddressCallBack onSelectAddressCallBack);
}
