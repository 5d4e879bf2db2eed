// Stand-in for Android-PickerView's OnOptionsSelectChangeListener (the library is not served): told
// the positions each time the user turns a wheel.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
