/*
 * Builds five 20 dp image views in a row, each a round dot that setStar colours gold or grey.
 * Tapping the n-th dot while the bar is clickable sets the score to n and passes n to the
 * listener. setClickable(false) turns the bar into a display only.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 评分星星: five stars in a row; a tap on a star sets the score to it (when clickable) and tells
 * the listener.
 */
public class RatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    private OnRatingChangeListener onRatingChangeListener;
    private float star;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 20 dp in pixels; each dot also gets a quarter of that as its right margin.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            final int score = i + 1;
            ImageView imageView = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = size / 4;
            imageView.setLayoutParams(params);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check is made on every tap, so setClickable can switch the bar between
                    // input and display at any time.
                    if (!RatingBar.this.isClickable()) {
                        return;
                    }
                    setStar(score);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(score);
                    }
                }
            });
            addView(imageView);
        }
        setClickable(true);
        // The score starts at zero, with all five dots grey.
        setStar(0);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /**
     * Takes fractions but rounds for colouring, so 3.4 colours three dots and 3.5 colours four,
     * while getStar returns the exact value; each call makes new drawables for all children.
     */
    public void setStar(float star) {
        this.star = star;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i < Math.round(star) ? Color.parseColor("#FFB400") : Color.parseColor("#DDDDDD"));
            ((ImageView) getChildAt(i)).setImageDrawable(drawable);
        }
    }

    public float getStar() {
        return star;
    }
}
