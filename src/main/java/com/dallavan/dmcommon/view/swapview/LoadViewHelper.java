package com.dallavan.dmcommon.view.swapview;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows an empty or error state in place of a content view, in the same spot of its parent;
 * restore() puts the content back. A tap on the state runs its retry. The bound refresh layout's
 * spinner is stopped by stopRefreshing().
 */
public class LoadViewHelper {
    private final View contentView;
    private final TextView stateView;
    private View current;
    private SwipeRefreshLayout refreshLayout;

    public LoadViewHelper(View contentView) {
        this.contentView = contentView;
        this.current = contentView;
        stateView = new TextView(contentView.getContext());
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.GRAY);
    }

    public void bindRefreshLayout(SwipeRefreshLayout layout) {
        refreshLayout = layout;
    }

    public void showEmpty(SwipeRefreshLayout.OnRefreshListener retry) {
        show("暂无数据", retry == null ? null : v -> retry.onRefresh());
    }

    public void showError(View.OnClickListener retry) {
        show("加载失败，点击重试", retry);
    }

    public void restore() {
        swap(contentView);
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void show(String text, View.OnClickListener listener) {
        stateView.setText(text);
        stateView.setOnClickListener(listener);
        swap(stateView);
    }

    private void swap(View next) {
        if (current == next) return;
        ViewGroup parent = (ViewGroup) current.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(current);
            parent.removeViewAt(index);
            parent.addView(next, index, contentView.getLayoutParams());
        }
        current = next;
    }
}
