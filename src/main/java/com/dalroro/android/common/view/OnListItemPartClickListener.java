package com.dalroro.android.common.view;

/** com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener under this package's name. */
public interface OnListItemPartClickListener extends com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener {
}
