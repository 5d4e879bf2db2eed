package com.dallavan.hcn.pub.view.wheelview;

/** A wheel's item coming to rest in the middle. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
