/*
 * Pairs a position on an axis with the text shown for it.
 */
package com.selverio.healthy.widget.chart.model;

/**
 * A labelled position on an axis.
 */
public class AxisValue {
    private final float value;
    private String label;

    public AxisValue(float value) {
        this.value = value;
        // The label defaults to the value's float text, so 3 gives "3.0" until setLabel replaces
        // it.
        this.label = String.valueOf(value);
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public AxisValue setLabel(String label) {
        this.label = label;
        return this;
    }
}
