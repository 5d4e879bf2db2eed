/*
 * Adds press feedback to a view by fading its alpha to 0.3 on touch down and back to 1.0 on
 * release or cancel, and returns the same view for chaining.
 */
package com.dallavan.hcn.pub.util;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

/**
 * 动画效果
 */
public class EffectUtil {

    /**
     * 设置点击效果
     */
    public static View addClickEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        ObjectAnimator.ofFloat(v, "alpha", 1.0F, 0.3F).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 0.3F, 1.0F);
                        anim.start();
                        // Returning true consumes the release so no click fires when
                        // ExitUtil.canClick returns false; otherwise false lets the normal click
                        // proceed.
                        if (!ExitUtil.canClick(v)) return true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ObjectAnimator.ofFloat(v, "alpha", 0.3F, 1.0F).start();
                        break;
                }
                return false;
            }
        });
        return view;
    }
}
