package com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter;

import android.content.Context;
import android.view.View;

/** A RecyclerView item's views, looked up once by id and kept with the item (the base library's ViewHolder). */
public class ViewHolder extends com.dallavan.baselib.adapter.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
