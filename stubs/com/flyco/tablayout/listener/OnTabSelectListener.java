// Stand-in for FlycoTabLayout's OnTabSelectListener (the library is not served): told when the user
// taps another tab, or the current one again.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
