/*
 * Keeps the selected index in current and a drag shift in pixels in offset. onDraw draws seven
 * rows around current, moved by offset, with the middle row black and the rest grey. While
 * dragging, each whole row of offset (rounded) moves current by one item and takes that row back
 * out, so offset stays within about half a row. On release, offset snaps to zero and the listener
 * gets current. With looping, indexes wrap modulo the item count; without it, rows past the ends
 * stay blank and current stops at the first or last item.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dallavan.hcn.pub.view.wheelview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: five rows show, the middle one is the selected item. Dragging turns it;
 * on release it comes to rest on the nearest item and tells the listener its index. It wraps
 * around unless setNotLoop was called.
 */
public class LoopView2 extends View {
    private static final int VISIBLE_ROWS = 5;
    private List<String> items = new ArrayList<>();
    private boolean loop = true;
    private float scale = 1f;
    private int current;
    /**
     * offset is how far the rows are moved down by the drag still in progress; lastY is the y of
     * the last touch event.
     */
    private float offset, lastY;
    private OnItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoopView2(Context context) {
        this(context, null);
    }

    public LoopView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Text size factor (1 is 16sp). */
    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setItems(List<String> items) {
        // A null list becomes an empty one; the caller's list itself is kept, not copied, and the
        // selection goes back to the first item.
        this.items = items == null ? new ArrayList<String>() : items;
        current = 0;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        // Out-of-range positions are ignored and the selection stays where it was.
        if (position >= 0 && position < items.size()) current = position;
        invalidate();
    }

    public int getSelectedItem() {
        return current;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float textSize() {
        // Any scale of 1 or less gives the same size: scale 1 gives 16 × 0.5 × 1.5 = 12 sp and
        // scale 2 gives 16 × 1 × 1.5 = 24 sp.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16 * Math.max(scale / 2f, 0.5f) * 1.5f, getResources().getDisplayMetrics());
    }

    private float rowHeight() {
        return textSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of twice the text size, so 5 × 24 = 120 sp at scale 1; resolveSize
        // lets an exact or smaller parent limit win.
        int h = resolveSize((int) (rowHeight() * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    private int indexAt(int i) {
        int n = items.size();
        // The double modulo keeps negatives in range: with 10 items, -1 maps to 9 and 12 maps to
        // 2; both callers return early on an empty list, so n is never zero here.
        if (loop) return ((i % n) + n) % n;
        return i >= 0 && i < n ? i : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        float row = rowHeight(), mid = getHeight() / 2f;
        paint.setTextSize(textSize());
        // k runs from -3 to 3, one row past each visible edge, so rows sliding in during a drag
        // are already drawn.
        for (int k = -VISIBLE_ROWS / 2 - 1; k <= VISIBLE_ROWS / 2 + 1; k++) {
            int idx = indexAt(current + k);
            if (idx < 0) continue;
            float y = mid + k * row + offset;
            paint.setColor(k == 0 ? Color.BLACK : Color.GRAY);
            // Adding a third of the text size lowers the baseline so the text sits roughly centred
            // on its row's y.
            canvas.drawText(items.get(idx), getWidth() / 2f, y + textSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops parents such as a scroll view from taking over the vertical drag once it
                // starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging up makes offset negative and steps positive; with 60 px rows, an offset
                // of -70 gives steps 1, so current moves one item on and offset becomes -10.
                int steps = Math.round(-offset / rowHeight());
                if (steps != 0) {
                    moveBy(steps);
                    offset += steps * rowHeight();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The leftover part of a row is dropped, so the wheel rests on current at once,
                // without animating.
                offset = 0;
                invalidate();
                if (listener != null) listener.onItemSelected(current);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveBy(int steps) {
        int n = items.size();
        int next = current + steps;
        current = loop ? ((next % n) + n) % n : Math.max(0, Math.min(n - 1, next));
    }
}
