package com.dalroro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dallavan.baselib.view.ZoomImageView;

/**
 * An ImageView the user can zoom with two fingers (1x to 4x), move about while zoomed, and set
 * back to its size with a double tap: the base library's ZoomImageView under this name.
 */
public class ScaleImageview extends ZoomImageView {
    public ScaleImageview(Context context) {
        super(context);
    }

    public ScaleImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
