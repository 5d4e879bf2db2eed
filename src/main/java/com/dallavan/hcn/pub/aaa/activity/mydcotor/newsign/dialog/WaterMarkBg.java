/*
 * Draws a tiled, rotated text pattern; draw walks a grid larger than the bounds so the rotated
 * rows still reach every corner.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.List;

/** A background of the given lines written again and again, turned by the given degrees. */
public class WaterMarkBg extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> labels;
    private final int degrees;

    public WaterMarkBg(Context context, List<String> labels, int degrees, int fontSize) {
        this.labels = labels;
        this.degrees = degrees;
        paint.setColor(Color.parseColor("#30000000"));
        // fontSize is in sp and becomes pixels through scaledDensity; 14 at a scaledDensity of 3
        // gives 42.
        paint.setTextSize(fontSize * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();
        canvas.drawColor(Color.TRANSPARENT);
        canvas.save();
        // Rotates about the canvas origin, not the centre, which is why both loops start at minus
        // the size and run to twice it.
        canvas.rotate(degrees);
        float lineHeight = paint.getTextSize() * 1.5f;
        float textWidth = 0;
        for (String label : labels) {
            textWidth = Math.max(textWidth, paint.measureText(label));
        }
        // Each block is the labels plus two empty lines tall; with two labels and a 42 text size,
        // lineHeight is 63 and the step is 63 × 4 = 252.
        for (float y = -height; y < height * 2; y += lineHeight * (labels.size() + 2)) {
            // Columns are the widest label apart plus two line heights, so no label overlaps the
            // next column.
            for (float x = -width; x < width * 2; x += textWidth + lineHeight * 2) {
                for (int i = 0; i < labels.size(); i++) {
                    canvas.drawText(labels.get(i), x, y + i * lineHeight, paint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // Replaces the alpha that parseColor set, so 255 makes the text fully opaque.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
