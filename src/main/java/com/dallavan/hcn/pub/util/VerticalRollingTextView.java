/*
 * A single-line text view that steps through a DataSetAdapter's texts using a self-reposting
 * Runnable. setDataSetAdapter() resets the index and shows the first text. run() schedules the
 * first step. Each step reposts itself until the view is detached or the adapter is empty.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dallavan.hcn.pub.adapter.DataSetAdapter;

/** A one-line text that rolls through its adapter's lines, one every three seconds, once run() is called. */
public class VerticalRollingTextView extends AppCompatTextView {
    private static final long INTERVAL = 3000;
    private DataSetAdapter<?> adapter;
    private int index;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            if (adapter == null || adapter.getItemCount() == 0) return;
            // Wraps around: with 3 items the index goes 0, 1, 2, 0 and so on.
            index = (index + 1) % adapter.getItemCount();
            setText(adapter.getText(index));
            postDelayed(this, INTERVAL);
        }
    };

    public VerticalRollingTextView(Context context) {
        super(context);
        setSingleLine();
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
    }

    public void setDataSetAdapter(DataSetAdapter<?> adapter) {
        this.adapter = adapter;
        index = 0;
        setText(adapter == null || adapter.getItemCount() == 0 ? "" : adapter.getText(0));
    }

    /** Starts rolling (again from the current line). */
    public void run() {
        // Removing a pending step first keeps repeated run() calls from stacking loops that would
        // roll faster.
        removeCallbacks(roll);
        // With a single item there is nothing to roll, so nothing is scheduled.
        if (adapter != null && adapter.getItemCount() > 1) postDelayed(roll, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting step once the view leaves the window.
        removeCallbacks(roll);
        super.onDetachedFromWindow();
    }
}
