// Stand-in for flexbox's FlexboxLayoutManager (the support-library flexbox is not served): lays a
// RecyclerView's items in rows from the start, wrapping to a new row when the next item does not
// fit (direction ROW, wrap WRAP, justify FLEX_START, the only settings the code uses), and scrolls
// vertically.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * This stub lays out every item at once and recycles none. Flexbox lays out only the items in
 * view.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int scrolled, contentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    /**
     * These three setters ignore their value in this stub. In flexbox they change how items are
     * placed.
     */
    public void setFlexDirection(int flexDirection) {
    }

    public void setFlexWrap(int flexWrap) {
    }

    public void setJustifyContent(int justifyContent) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        int x = left, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            if (x > left && x + w > right) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y - scrolled, x + w, y + h - scrolled);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        contentHeight = y + rowHeight + getPaddingBottom();
        scrolled = Math.max(0, Math.min(scrolled, contentHeight - getHeight()));
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int by = Math.max(-scrolled, Math.min(dy, Math.max(0, contentHeight - getHeight()) - scrolled));
        scrolled += by;
        offsetChildrenVertical(-by);
        return by;
    }
}
