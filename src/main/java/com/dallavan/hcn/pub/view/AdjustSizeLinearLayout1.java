/*
 * Forwards each size change of the layout to one optional listener, after LinearLayout's own
 * handling, with old and new width and height so the listener can compare heights to tell the
 * keyboard opening from closing.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A layout that tells its listener when its size changes (the soft keyboard opening or closing). */
public class AdjustSizeLinearLayout1 extends LinearLayout {
    private SoftkeyBoardListener listener;

    public AdjustSizeLinearLayout1(Context context) {
        super(context);
    }

    public AdjustSizeLinearLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoftKeyBoardListener(SoftkeyBoardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, only LinearLayout sees the change; a later setSoftKeyBoardListener
        // replaces the earlier listener.
        if (listener != null) listener.onSizeChanged(w, h, oldw, oldh);
    }

    public interface SoftkeyBoardListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
