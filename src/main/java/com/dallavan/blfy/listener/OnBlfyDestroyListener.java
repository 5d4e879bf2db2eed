package com.dallavan.blfy.listener;

/**
 * Told when the module's home screen goes away.
 */
public interface OnBlfyDestroyListener {
    void destroy();
}
