package com.dallavan.baselib.view.load;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows a loading or error state in place of a content view, in the same spot of its parent, in
 * the given colour; restore() puts the content back. A tap on the error state runs its retry.
 */
public class LoadViewHelper {
    private final View contentView;
    private final TextView stateView;
    private View current;

    public LoadViewHelper(View contentView, int colorRes) {
        this.contentView = contentView;
        this.current = contentView;
        stateView = new TextView(contentView.getContext());
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(colorRes == 0 ? Color.GRAY : ContextCompat.getColor(contentView.getContext(), colorRes));
    }

    public void showLoading() {
        show("加载中...", null);
    }

    public void showError(View.OnClickListener retry) {
        show("加载失败，点击重试", retry);
    }

    public void restore() {
        swap(contentView);
    }

    private void show(String text, View.OnClickListener listener) {
        stateView.setText(text);
        stateView.setOnClickListener(listener);
        stateView.setClickable(listener != null);
        swap(stateView);
    }

    private void swap(View next) {
        if (current == next) return;
        ViewGroup parent = (ViewGroup) current.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(current);
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            parent.removeViewAt(index);
            if (lp != null) {
                parent.addView(next, index, lp);
            } else {
                parent.addView(next, index);
            }
        }
        current = next;
    }
}
