package com.selverio.healthy.widget.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a chart: its points, colour and style, and the normal range (low..high) whose
 * points above or below take the high or low level colour.
 */
public class Line {
    private List<PointValue> values;
    private int color = 0xFF33B5E5;
    private int highColor;
    private int normalColor;
    private int lowColor;
    private boolean levelColors;
    private boolean hasLabelsOnlyForSelected;
    private int pointRadius = 6;
    private int strokeWidth = 3;
    public boolean needDashLine;
    public int lineCount;
    public float high;
    public float low;

    public Line(List<PointValue> values) {
        this.values = values == null ? new ArrayList<PointValue>() : values;
    }

    public List<PointValue> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public Line setColor(int color) {
        this.color = color;
        return this;
    }

    public Line setLevelColor(int highColor, int normalColor, int lowColor) {
        this.highColor = highColor;
        this.normalColor = normalColor;
        this.lowColor = lowColor;
        this.levelColors = true;
        return this;
    }

    /** The colour of a point of value y: the level colours when set and a range is given. */
    public int getPointColor(float y) {
        if (!levelColors) {
            return color;
        }
        if (high > 0 && y > high) {
            return highColor;
        }
        if (low > 0 && y < low) {
            return lowColor;
        }
        return normalColor;
    }

    public Line setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
        return this;
    }

    public boolean hasLabelsOnlyForSelected() {
        return hasLabelsOnlyForSelected;
    }

    public int getPointRadius() {
        return pointRadius;
    }

    public Line setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public Line setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }
}
