package com.ralvomex.xlibs.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Looks up a list row's child views once and keeps them in the row's tag.
 */
public class ViewHolder {

    protected ViewHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = view.getTag() instanceof SparseArray ? (SparseArray<View>) view.getTag() : null;
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
