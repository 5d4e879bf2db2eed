/*
 * A pull-to-refresh wrapper whose scrolling content is an ItemRemoveRecyclerView. That view is
 * built in createRefreshableView and kept in removeRecyclerView, so item click, delete and disable
 * settings can be passed on to it. A pull from the top starts only when the list cannot scroll any
 * further up, and a pull from the bottom only when it cannot scroll any further down.
 */
package com.ralvomex.ylibs.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ralvomex.ylibs.core.recycler.removeitem.ItemRemoveRecyclerView;
import com.ralvomex.ylibs.core.recycler.removeitem.OnItemClickListener;

import java.util.List;

public class PullToRefreshRecyclerRemoveItemView extends PullToRefreshRecyclerView {


    /**
     * Set only by createRefreshableView. While it is null, isDeleteEnabled returns false and
     * setDeleteEnabled does nothing, but setOnItemClickListener and setDisableItems need it to be
     * set.
     */
    ItemRemoveRecyclerView removeRecyclerView;


    public PullToRefreshRecyclerRemoveItemView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerRemoveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerRemoveItemView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerRemoveItemView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        removeRecyclerView = new ItemRemoveRecyclerView(context, attrs);
        return removeRecyclerView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Direction 1 checks for scrolling toward the bottom; when none is left, the end of the
        // list is showing.
        return !ViewCompat.canScrollVertically(getRefreshableView(), 1);

    }

    @Override
    protected boolean isReadyForPullStart() {
        return !ViewCompat.canScrollVertically(getRefreshableView(), -1);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        removeRecyclerView.setOnItemClickListener(onItemClickListener);
    }

    public boolean isDeleteEnabled() {
        if (removeRecyclerView != null) {
            return removeRecyclerView.isDeleteEnabled();
        }
        return false;
    }

    public void setDeleteEnabled(boolean deleteEnabled) {
        if (removeRecyclerView != null) {
            removeRecyclerView.setDeleteEnabled(deleteEnabled);
        }
    }

    public void setDisableItems(List<Integer> listPosition) {
        removeRecyclerView.setDisableItems(listPosition);
    }


}
