package com.dallavan.blfy.listener;

/**
 * The host app's query of the ways a hospital takes payment; it reports to the callback.
 */
public interface OnQueryPayTypeListener {
    void queryPayType(String orgid, double totalFee, OnQueryPayTypeCallback onQueryPayTypeCallback);
}
