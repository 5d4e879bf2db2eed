package com.ralvomex.ylibs.core.recycler.removeitem;

import android.view.View;

/** Taps on an {@link ItemRemoveRecyclerView}: a row, or the delete that a left swipe asks for. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onDeleteClick(int position);
}
