/*
 * Lays its children out in rows that wrap like text. Each visible child sits right of the one
 * before unless it would pass the available width; then a new row starts below the tallest child
 * of the previous row. onMeasure and onLayout run the same place pass: the first to measure
 * children and size the layout, the second to position the children with the sizes already
 * measured.
 */
package com.dallavan.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places its children in rows, left to right, wrapping to a new row when one no longer fits.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an unspecified width there is no limit, so every child stays on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int[] size = place(maxWidth, widthMeasureSpec, heightMeasureSpec, false);
        // resolveSize fits the content size plus padding into the parent's constraint.
        setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The specs go unused when layout is true; children keep the sizes measured in onMeasure.
        place(r - l - getPaddingLeft() - getPaddingRight(), 0, 0, true);
    }

    /** Measures (layout false) or lays out the children; returns the used width and height. */
    private int[] place(int maxWidth, int widthSpec, int heightSpec, boolean layout) {
        int x = 0, y = 0, lineHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (!layout) measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Margins count toward a child's share of the row, but the child itself is placed
            // inside them.
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 test puts a child wider than the row on a row of its own instead of
            // leaving an empty row. Example: at width 300 with children 120 wide, the third starts
            // at x 240, and 240 + 120 > 300, so it wraps; the used width is 240.
            if (x > 0 && x + cw > maxWidth) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            if (layout) {
                int left = getPaddingLeft() + x + lp.leftMargin, top = getPaddingTop() + y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += cw;
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, ch);
        }
        // The height is the rows above plus the tallest child of the last row; it is 0 by 0 when
        // no child is visible.
        return new int[]{widest, y + lineHeight};
    }

    /**
     * measureChildWithMargins and place both cast to MarginLayoutParams, so these overrides give
     * every child params of that type.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
