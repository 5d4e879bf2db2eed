/*
 * Styles a TextView as a badge entirely in the constructor, and both shorter constructors chain
 * into the three-argument one, so every way of creating it gets the same setup.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small red count bubble with white text.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        // The platform textViewStyle gives the normal TextView look, which the badge styling below
        // then overrides.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        // Sizes are in dp scaled by density: at density 2 the radius is 20 px, the side padding 10
        // px and the minimum width 36 px.
        bg.setCornerRadius(10 * density);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int pad = (int) (5 * density);
        // There is no vertical padding, so the height follows the text line.
        setPadding(pad, 0, pad, 0);
        setMinWidth((int) (18 * density));
    }
}
