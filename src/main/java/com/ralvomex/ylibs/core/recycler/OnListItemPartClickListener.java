package com.ralvomex.ylibs.core.recycler;

/**
 * A click on a part of a list row: the view, the row's item and the row's position.
 */
public interface OnListItemPartClickListener extends com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener {
}
