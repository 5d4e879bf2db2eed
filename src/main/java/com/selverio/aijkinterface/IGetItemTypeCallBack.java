package com.selverio.aijkinterface;

/**
 * Told whether the measurement items could be fetched.
 */
public interface IGetItemTypeCallBack {
    void finish(boolean success);
}
