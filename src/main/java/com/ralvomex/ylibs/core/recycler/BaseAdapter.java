package com.ralvomex.ylibs.core.recycler;

import android.content.Context;

/**
 * xlibs' BaseAdapter (one row layout, taps reported with the row's item and position) under
 * this library's name.
 */
public abstract class BaseAdapter<T> extends com.ralvomex.xlibs.core.recycler.BaseAdapter<T> {
    public BaseAdapter(Context context) {
        super(context);
    }
}
