package com.dallavan.baselib.view.round;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Draws a round view's background: a fill colour in a shape whose corners are half the view's
 * height, so a square view is a circle and a wide one a pill.
 */
public class RoundViewDelegate {
    private final View view;
    private final GradientDrawable background = new GradientDrawable();

    public RoundViewDelegate(View view) {
        this.view = view;
        view.setBackground(background);
    }

    public void setBackgroundColor(int color) {
        background.setColor(color);
        view.invalidate();
    }

    void onSizeChanged(int h) {
        background.setCornerRadius(h / 2f);
    }
}
