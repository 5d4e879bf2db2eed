package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dallavan.baselib.view.ZoomImageView;

/** The zoomable picture of the image preview: the base library's ZoomImageView under this name. */
public class ZoomView extends ZoomImageView {
    public ZoomView(Context context) {
        super(context);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
