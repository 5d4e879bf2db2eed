package com.app.tanklib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * Gives a list the view it shows while it has no rows: a layout the caller names, placed beside
 * the list in its parent, with a message in one of its TextViews. A tap on it runs the
 * error-button listener (a retry).
 */
public class EmptyLayout {
    private final Context context;
    private final AbsListView listView;
    private View emptyView;
    private View.OnClickListener errorButtonClickListener;

    public EmptyLayout(Context context, AbsListView listView) {
        this.context = context;
        this.listView = listView;
    }

    public void setEmptyViewRes(int layoutId) {
        ViewGroup parent = (ViewGroup) listView.getParent();
        if (emptyView != null && emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        emptyView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        if (parent != null) {
            parent.addView(emptyView, parent.indexOfChild(listView) + 1);
        }
        emptyView.setOnClickListener(errorButtonClickListener);
        emptyView.setClickable(errorButtonClickListener != null);
        listView.setEmptyView(emptyView);
    }

    public void setEmptyMessage(String message, int textViewId) {
        if (emptyView != null) {
            View tv = emptyView.findViewById(textViewId);
            if (tv instanceof TextView) {
                ((TextView) tv).setText(message);
            }
        }
    }

    public void setErrorButtonClickListener(View.OnClickListener listener) {
        errorButtonClickListener = listener;
        if (emptyView != null) {
            emptyView.setOnClickListener(listener);
            emptyView.setClickable(listener != null);
        }
    }

    public View getEmptyView() {
        return emptyView;
    }
}
