package com.app.tanklib.time;

import android.view.View;

/**
 * Holder of a date-wheel picker view (the inflated timepicker layout); screenheight is the
 * screen height the caller measured for sizing the wheels.
 */
public class WheelMain {
    public int screenheight;
    private final View view;
    private final boolean hasSelectTime;

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
    }

    public View getView() {
        return view;
    }
}
