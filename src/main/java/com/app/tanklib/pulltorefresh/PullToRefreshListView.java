/*
 * Plugs a plain ListView into the ylibs PullToRefreshBase. The two isReadyFor methods tell the
 * base when the list sits at its top or its bottom.
 */
package com.app.tanklib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;

/**
 * Pull-to-refresh around a ListView, with an empty view shown over the list when set.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private View emptyView;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false only when the list is at its top; with 1 in the next
        // method, only at its bottom.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    /** Shows the view over the list in place of an earlier empty view. */
    public void setEmptyView(View view) {
        if (emptyView != null) {
            // Removes the previous empty view first so that only one sits in the wrapper.
            getRefreshableViewWrapper().removeView(emptyView);
        }
        // Passing null clears the empty view without adding another.
        emptyView = view;
        if (view != null) {
            // A view can have only one parent, and addView throws if it already has one, so the
            // view is taken out of any earlier parent first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            getRefreshableViewWrapper().addView(view);
        }
    }
}
