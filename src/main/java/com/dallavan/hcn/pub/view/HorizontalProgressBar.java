/*
 * Draws a light grey track over the whole view and, when the maximum is positive, an orange fill
 * from the left in proportion to currentProgress; each setter calls invalidate, so the bar redraws
 * with the new values.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A flat bar showing how much of a maximum is used. */
public class HorizontalProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progressMax;
    private int currentProgress;

    public HorizontalProgressBar(Context context) {
        super(context);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressMax(int progressMax) {
        this.progressMax = progressMax;
        invalidate();
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    public int getProgressMax() {
        return progressMax;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // A maximum of zero or less draws only the track, which also keeps the division below from
        // dividing by zero.
        if (progressMax > 0) {
            paint.setColor(Color.rgb(0xff, 0x8c, 0x00));
            // Progress above the maximum is capped, so the fill never passes the right edge; width
            // 300 with progress 40 of 120 fills 300 × 40 / 120 = 100 px.
            canvas.drawRect(0, 0, getWidth() * Math.min(currentProgress, progressMax) / (float) progressMax, getHeight(), paint);
        }
    }
}
