package com.ralvomex.ylibs.recyleviewadapter.wrapper;

import android.support.v7.widget.RecyclerView;

/**
 * Wraps a list adapter with header views before its rows and footer views after them.
 */
public class HeaderAndFooterWrapper extends com.dallavan.baselib.adapter.wrapper.HeaderAndFooterWrapper {
    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
