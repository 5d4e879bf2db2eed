package com.midefen.colorpicker;

import android.graphics.Color;

/**
 * Colour settings of the device log; converts a colour to the "#RRGGBB" text its HTML uses.
 */
public class ColorPickerPreference {

    public static String convertToRGB(int color) {
        return String.format("#%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color));
    }
}
