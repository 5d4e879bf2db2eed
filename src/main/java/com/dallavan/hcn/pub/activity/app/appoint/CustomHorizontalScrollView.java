/*
 * Detects the end of a scroll by polling the scroll position every 100 ms until two readings
 * match, then reports the stop and which edge was reached to one listener. A check begins only
 * when startScrollerTask is called, and nothing in this class calls it.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that tells, once scrolling has stopped, whether it rests at the left
 * edge, the right edge or in between (the date tabs' arrows follow it).
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
    private static final int CHECK_DELAY = 100;
    private OnScrollStopListner listener;
    private int lastScrollX;

    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int x = getScrollX();
            // Still moving: remember the new position and look again after another 100 ms.
            if (x != lastScrollX) {
                lastScrollX = x;
                postDelayed(this, CHECK_DELAY);
                return;
            }
            if (listener == null) return;
            listener.onScrollStoped();
            // The widest scroll is the child's width minus the view's width, never below 0. For
            // example, 1000 - 360 gives 640, so x = 640 counts as the right edge, while content
            // narrower than the view gives 0 and reports the left edge.
            int max = getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth() - getWidth()) : 0;
            if (x <= 0) {
                listener.onScrollToLeftEdge();
            } else if (x >= max) {
                listener.onScrollToRightEdge();
            } else {
                listener.onScrollToMiddle();
            }
        }
    };

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStopListner(OnScrollStopListner listener) {
        this.listener = listener;
    }

    public void startScrollerTask() {
        lastScrollX = getScrollX();
        // Drops any pending check so that repeated calls keep a single polling chain.
        removeCallbacks(scrollerTask);
        postDelayed(scrollerTask, CHECK_DELAY);
    }

    public interface OnScrollStopListner {
        void onScrollStoped();

        void onScrollToRightEdge();

        void onScrollToMiddle();

        void onScrollToLeftEdge();
    }
}
