/*
 * Sets a RecyclerView's layout manager and adds a Divider. The Divider reserves space between
 * items in getItemOffsets and paints that space in onDraw. The orientation passed to Divider picks
 * the mode. VERTICAL and HORIZONTAL lists get a gap after every item but the last. -1, which
 * initGrid passes, gives every cell a gap on its right and bottom. Dimension resource ids are
 * turned into pixels once, in the Divider constructor.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Sets a RecyclerView up as a list or grid, with dividers of a given colour, size and inset. */
public class RecyclerViewUtil {

    public static void initLinearV(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /** A vertical list whose rows are split by lines of colorRes, sizeRes thick, inset by leftRes and rightRes. */
    public static void initLinearV(Context context, RecyclerView recyclerView, int colorRes, int sizeRes, int leftRes, int rightRes) {
        initLinearV(context, recyclerView);
        recyclerView.addItemDecoration(new Divider(context, LinearLayoutManager.VERTICAL, colorRes, sizeRes, leftRes, rightRes));
    }

    /** A horizontal list whose items are split by bars of colorRes, sizeRes wide, inset by topRes and bottomRes. */
    public static void initLinearH(Context context, RecyclerView recyclerView, int colorRes, int sizeRes, int topRes, int bottomRes) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new Divider(context, LinearLayoutManager.HORIZONTAL, colorRes, sizeRes, topRes, bottomRes));
    }

    /** A grid of spanCount columns with gaps of sizeRes in colorRes. */
    public static void initGrid(Context context, RecyclerView recyclerView, int spanCount, int colorRes, int sizeRes) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        // -1 matches neither list orientation, so Divider falls through to its grid branches.
        // Insets of 0 are not looked up.
        recyclerView.addItemDecoration(new Divider(context, -1, colorRes, sizeRes, 0, 0));
    }

    static class Divider extends RecyclerView.ItemDecoration {
        /**
         * orientation is VERTICAL, HORIZONTAL or -1. insetStart and insetEnd shorten the line at
         * left and right for vertical lists and at top and bottom for horizontal ones.
         */
        private final int orientation, size, insetStart, insetEnd;
        private final Paint paint = new Paint();

        Divider(Context context, int orientation, int colorRes, int sizeRes, int startRes, int endRes) {
            this.orientation = orientation;
            this.size = context.getResources().getDimensionPixelSize(sizeRes);
            // A resource id of 0 is taken as no inset and is not resolved.
            this.insetStart = startRes == 0 ? 0 : context.getResources().getDimensionPixelSize(startRes);
            this.insetEnd = endRes == 0 ? 0 : context.getResources().getDimensionPixelSize(endRes);
            paint.setColor(ContextCompat.getColor(context, colorRes));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The gap depends on the adapter position and the item count, so the last item gets
            // none. With 5 items, positions 0 to 3 get size pixels below them (or to their right)
            // and position 4 gets 0.
            int position = parent.getChildAdapterPosition(view);
            int count = state.getItemCount();
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, position < count - 1 ? size : 0);
            } else if (orientation == LinearLayoutManager.HORIZONTAL) {
                outRect.set(0, 0, position < count - 1 ? size : 0, 0);
            } else {
                // Grid cells all get size on the right and bottom, including cells in the last
                // column and row.
                outRect.set(0, 0, size, size);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Nothing is painted when the size resource resolved to 0 pixels.
            if (size == 0) return;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // Lists skip the last adapter item, so no line is drawn where getItemOffsets left
                // no room. In a grid every visible child draws.
                if (orientation != -1 && parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) continue;
                if (orientation == LinearLayoutManager.VERTICAL) {
                    // The line spans the parent's width inside its padding, less the insets, and
                    // fills the size-pixel gap under the child's bottom edge.
                    c.drawRect(parent.getPaddingLeft() + insetStart, child.getBottom(),
                            parent.getWidth() - parent.getPaddingRight() - insetEnd, child.getBottom() + size, paint);
                } else if (orientation == LinearLayoutManager.HORIZONTAL) {
                    c.drawRect(child.getRight(), parent.getPaddingTop() + insetStart,
                            child.getRight() + size, parent.getHeight() - parent.getPaddingBottom() - insetEnd, paint);
                } else {
                    // Grid cells paint the bottom gap size pixels past the right edge to fill the
                    // corner square, then paint the right gap beside the child.
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
                    c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
                }
            }
        }
    }
}
