// Stand-in for TimePickerDialog's Type (the library is not served): which fields the picker offers.
// The code asks only for year, month and day.
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY
}
