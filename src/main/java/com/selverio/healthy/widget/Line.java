/*
 * Draws a step chart from LineModel days. setData copies the list and asks for a redraw. onDraw
 * lays the days out in equal columns, scales each height against the largest value, and colours
 * each point and the segment leading to it.
 */
package com.selverio.healthy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selverio.healthy.bean.LineModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The week's step chart: one point per day joined by a line, scaled to the largest of the steps
 * and targets, the day's label under it; a day that reached its target is drawn in green.
 */
public class Line extends View {
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<LineModel> models = new ArrayList<>();

    public Line(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStrokeWidth(4);
        text.setTextSize(24);
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(Color.GRAY);
    }

    public void setData(ArrayList<LineModel> models, boolean anim) {
        this.models = new ArrayList<>(models);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (models.isEmpty()) {
            return;
        }
        // Starting at 1 keeps the division below safe for an all-zero week. Example: steps 3000
        // against a target of 6000 give max 6000, so the point sits halfway up the chart.
        int max = 1;
        for (LineModel m : models) {
            max = Math.max(max, Math.max(m.current, m.target));
        }
        // Example: a width of 700 with 7 days gives columns 100 wide, and day 0 is centred at x
        // 50.
        float step = getWidth() / (float) models.size();
        // The bottom 40 pixels are kept for the labels, which are drawn 8 pixels above the bottom
        // edge.
        float chart = getHeight() - 40;
        float lastX = -1, lastY = -1;
        for (int i = 0; i < models.size(); i++) {
            LineModel m = models.get(i);
            float x = step * i + step / 2;
            float y = chart - chart * m.current / max;
            // A segment takes the colour of the day it ends at; a day with target 0 is never
            // green.
            line.setColor(m.target > 0 && m.current >= m.target ? Color.rgb(0x33, 0x99, 0x33) : Color.rgb(0x33, 0x66, 0xCC));
            // lastX starts at -1 to mark that there is no previous point to join yet.
            if (lastX >= 0) {
                canvas.drawLine(lastX, lastY, x, y, line);
            }
            canvas.drawCircle(x, y, 6, line);
            canvas.drawText(m.label, x, getHeight() - 8, text);
            lastX = x;
            lastY = y;
        }
    }
}
