package com.app.tanklib.view.loading;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows a state text (empty, error) in place of a content view, in the same spot of its parent,
 * and puts the content back with restore(). A tap on the state text runs the click listener
 * (a retry).
 */
public class LoadViewHelper {
    private final View contentView;
    private final TextView stateView;
    private View current;

    public LoadViewHelper(View contentView) {
        this.contentView = contentView;
        this.current = contentView;
        stateView = new TextView(contentView.getContext());
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.GRAY);
    }

    public void showEmpty() {
        show("暂无数据");
    }

    public void showError(String message) {
        show(message == null || message.length() == 0 ? "加载失败，点击重试" : message);
    }

    /** Shows the given view (an empty page of the screen's own) in place of the content. */
    public void showEmpty(View emptyView) {
        swap(emptyView);
    }

    public void showLoading() {
        show("加载中...");
    }

    public void restore() {
        swap(contentView);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        stateView.setOnClickListener(listener);
    }

    public View getStateView() {
        return stateView;
    }

    private void show(String text) {
        stateView.setText(text);
        swap(stateView);
    }

    private void swap(View next) {
        if (current == next) {
            return;
        }
        ViewGroup parent = (ViewGroup) current.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(current);
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            parent.removeViewAt(index);
            if (next.getParent() != null) {
                ((ViewGroup) next.getParent()).removeView(next);
            }
            if (lp != null) {
                parent.addView(next, index, lp);
            } else {
                parent.addView(next, index);
            }
        }
        current = next;
    }
}
