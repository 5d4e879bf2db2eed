/*
 * Keeps the text on one line and, on each measure, steps its size down one pixel at a time from
 * the size it had at construction until the text fits the width minus padding.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A one-line TextView whose text size shrinks until the text fits its width.
 */
public class AutoScaleTextView extends AppCompatTextView {
    private float maxTextSize;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // This pixel size is the upper bound for every later measure, even after onMeasure has
        // shrunk the live size.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int available = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            return;
        }
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        String text = getText().toString();
        // Stops at 1 px even if the text still doesn't fit; a text 300 px wide at 40 px in a 200
        // px space loses one pixel per loop until it measures 200 or less.
        while (size > 1 && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Sets the size only when it differs, because setTextSize asks for another layout and
        // would otherwise start a new measure on every pass.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
