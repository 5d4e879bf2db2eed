/*
 * Drives the remove-item list inside Robolectric with a three-row adapter and synthetic touch
 * gestures, recording every listener callback in order and comparing the whole sequence at the
 * end. Taps, left swipes on enabled and disabled rows, and a swipe after deletion is switched off
 * all hit the same list, so each gesture's outcome depends on the settings the earlier lines left
 * in place.
 */
package com.ralvomex.ylibs.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.ralvomex.ylibs.core.recycler.removeitem.OnItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Rows of the remove-item list: a tap picks one, a left swipe deletes one unless it is disabled. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshRecyclerRemoveItemViewTest {

    /**
     * Sends one gesture as a down, a move to the midpoint, then an up, 50 ms apart on one down
     * time; equal fromX and toX make a tap, a falling x makes a leftward swipe, and y picks the
     * row.
     */
    private static void touch(View target, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void tapsAndSwipesReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshRecyclerRemoveItemView list = new PullToRefreshRecyclerRemoveItemView(activity);
        RecyclerView rows = list.getRefreshableView();
        rows.setLayoutManager(new LinearLayoutManager(activity));
        rows.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Each row is 100 px high, so y 50 lands in row 0, y 150 in row 1 and y 250 in row
                // 2.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(list);
        MyPlatform.layout(list);
        final List<String> seen = new ArrayList<>();
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                seen.add("tap " + position);
            }

            @Override
            public void onDeleteClick(int position) {
                seen.add("delete " + position);
            }
        });
        // Row 2 is listed as disabled, so the swipe at y 250 below adds nothing to seen.
        list.setDisableItems(Collections.singletonList(2));

        touch(rows, 300, 300, 150);
        touch(rows, 500, 100, 50);
        touch(rows, 500, 100, 250);
        // With deletion off, the repeated swipe on row 0 adds nothing, which is why the expected
        // list holds a single delete.
        list.setDeleteEnabled(false);
        touch(rows, 500, 100, 50);
        assertEquals("[tap 1, delete 0]", seen.toString());
    }
}
