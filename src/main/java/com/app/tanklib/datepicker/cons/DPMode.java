package com.app.tanklib.datepicker.cons;

/** How many days a DatePicker lets the user pick. */
public enum DPMode {
    SINGLE, MULTIPLE, NONE
}
