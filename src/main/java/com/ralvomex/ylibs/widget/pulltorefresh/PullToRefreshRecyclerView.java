/*
 * Supplies a RecyclerView as the pullable view and reports it ready for a pull when it cannot
 * scroll any further up or down. An optional empty view is added to the frame around the list,
 * drawn over it, and kept in mEmptyView until it is replaced or hidden.
 */
package com.ralvomex.ylibs.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull-to-refresh around a RecyclerView, with an empty view shown over the list when set.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {
    private View mEmptyView;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // The widget's own attributes are passed on to the list it creates.
        return new RecyclerView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // -1 asks about scrolling up; it is true at the top or when the list is too short to
        // scroll, and that lets a downward drag start a pull.
        return !ViewCompat.canScrollVertically(getRefreshableView(), -1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !ViewCompat.canScrollVertically(getRefreshableView(), 1);
    }

    /** Shows the view over the list in place of an earlier empty view. */
    public void setEmptyView(View emptyView) {
        // The earlier empty view is removed first so only one shows; the new one is detached from
        // any other parent because a view can't sit under two.
        hideEmptyView();
        mEmptyView = emptyView;
        if (emptyView != null) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            getRefreshableViewWrapper().addView(emptyView);
        }
    }

    public void hideEmptyView() {
        if (mEmptyView != null) {
            getRefreshableViewWrapper().removeView(mEmptyView);
            mEmptyView = null;
        }
    }

    public View getEmptyView() {
        return mEmptyView;
    }
}
