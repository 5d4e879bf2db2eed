package com.ralvomex.xlibs.widget.md;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button that flashes its press colour when tapped.
 */
public class MaterialTextView extends TextView {
    private final MaterialBackgroundDetector mDetector = new MaterialBackgroundDetector();

    public MaterialTextView(Context context) {
        super(context);
    }

    public MaterialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaterialBackgroundDetector(int color) {
        mDetector.setColor(color);
    }

    /** Clicks the view once its press has shown (on the next frame). */
    public void performClickAfterAnimation() {
        post(new Runnable() {
            @Override
            public void run() {
                performClick();
            }
        });
    }
}
