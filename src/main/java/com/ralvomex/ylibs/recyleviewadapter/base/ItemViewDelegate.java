package com.ralvomex.ylibs.recyleviewadapter.base;

/**
 * One kind of row of a {@link com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter}: its layout,
 * which items it draws and how it binds them.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
