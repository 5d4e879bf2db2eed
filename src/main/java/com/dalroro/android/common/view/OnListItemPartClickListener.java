package com.dalroro.android.common.view;

import android.view.View;

/**
 * A click on a part of a list row: the view, the row's item and which part or row it was.
 */
public interface OnListItemPartClickListener {
    void onListItemPartClick(View view, Object item, int position);
}
