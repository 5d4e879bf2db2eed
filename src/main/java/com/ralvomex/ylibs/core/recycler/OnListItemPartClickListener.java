package com.ralvomex.ylibs.core.recycler;

import android.view.View;

/**
 * A click on a part of a list row: the view, the row's item and the row's position.
 */
public interface OnListItemPartClickListener {
    void onListItemPartClick(View view, Object item, int position);
}
