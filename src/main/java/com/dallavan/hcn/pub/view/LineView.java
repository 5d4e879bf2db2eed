/*
 * Animates a white vertical line down the centre of the view, from startY toward endY, both given
 * in window coordinates and turned into the view's own on every draw. start runs a 0 to 1 animator
 * over the duration, 400 ms unless set, and its value decides how much of the line is drawn. The
 * animator cancels itself once the host fragment is no longer added.
 */
package com.dallavan.hcn.pub.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

/**
 * A guide page's line: drawn down (type 2) or up (type 1) from startY to endY (window
 * coordinates), growing over the set duration once started.
 */
public class LineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Fragment host;
    private int type;
    private float startY, endY, progress;
    private long duration = 400;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // The stroke is 3 dp, turned into pixels by the screen density.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** The page it belongs to; the line stops drawing once that page is gone. */
    public void setActivity(Fragment host) {
        this.host = host;
    }

    /**
     * Takes a type and two ints, so it is a different method from View.setY(float) and doesn't
     * move the view.
     */
    public void setY(int type, int startY, int endY) {
        this.type = type;
        this.startY = startY;
        this.endY = endY;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With no host set, the animation always runs to its end; once a set host is
                // detached, it stops and the line stays as last drawn.
                if (host != null && !host.isAdded()) {
                    animation.cancel();
                    return;
                }
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] location = new int[2];
        getLocationInWindow(location);
        // Subtracting the view's own window top turns window values into canvas ones; startY 500
        // with the view at window y 200 starts the line at y 300.
        float from = startY - location[1], to = endY - location[1];
        float x = getWidth() / 2f;
        // The end moves from `from` toward `to` with progress; progress 0.5 with `from` 300 and
        // `to` 100 puts it at 200.
        float end = from + (to - from) * progress;
        if (type == 1) canvas.drawLine(x, from, x, end, paint);
        else canvas.drawLine(x, Math.min(from, end), x, Math.max(from, end), paint);
    }
}
