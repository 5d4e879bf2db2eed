/*
 * Wraps a small platform RatingBar in a frame, fixed at five stars in half-star steps and made an
 * indicator so users can't change it; callers set the score through the public ratingBarSrc.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RatingBar;

/** A small five-star score (read only) whose stars are ratingBarSrc. */
public class CustomRatingBar extends FrameLayout {
    public final RatingBar ratingBarSrc;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratingBarSrc = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        ratingBarSrc.setNumStars(5);
        ratingBarSrc.setStepSize(0.5f);
        ratingBarSrc.setIsIndicator(true);
        addView(ratingBarSrc, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
