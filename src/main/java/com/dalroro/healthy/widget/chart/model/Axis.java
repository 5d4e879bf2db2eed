/*
 * Holds one axis's labelled values plus a line flag and colours. The setters return the axis so
 * calls chain, and LineChartView reads the values, colours and line flag when it draws.
 */
package com.dalroro.healthy.widget.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An axis of a chart: its labelled values, grid lines and colours.
 */
public class Axis {
    /**
     * Never null: a null list becomes an empty one. A given list is kept, not copied, so the
     * caller's later changes show on the next draw.
     */
    private final List<AxisValue> values;
    private boolean hasLines;
    private boolean hasSeparationLine = true;
    /**
     * Colours are ARGB ints as Paint takes them; both defaults are opaque.
     */
    private int lineColor = 0xFFDDDDDD;
    private int textColor = 0xFF999999;

    public Axis(List<AxisValue> values) {
        this.values = values == null ? new ArrayList<AxisValue>() : values;
    }

    public List<AxisValue> getValues() {
        return values;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public boolean hasSeparationLine() {
        return hasSeparationLine;
    }

    public Axis setHasSeparationLine(boolean hasSeparationLine) {
        this.hasSeparationLine = hasSeparationLine;
        return this;
    }

    public int getLineColor() {
        return lineColor;
    }

    public Axis setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public Axis setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }
}
