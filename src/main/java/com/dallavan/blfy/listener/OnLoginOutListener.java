package com.dallavan.blfy.listener;

/**
 * Told when the module finds the sign-in has expired, so the host signs the user out.
 */
public interface OnLoginOutListener {
    void loginOut();
}
