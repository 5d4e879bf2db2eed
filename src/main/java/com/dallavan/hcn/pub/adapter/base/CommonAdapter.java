/*
 * Base adapter for list and grid views that use one row layout. getView asks ViewHolder for a
 * recycled or newly inflated row, then passes it with the item and position to the subclass's
 * convert, which fills it. The items can be swapped with setmList or emptied with clear, and each
 * is followed by a redraw.
 */
package com.dallavan.hcn.pub.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A ListView/GridView adapter of one row layout; subclasses fill a row in convert. */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList = new ArrayList<>();
    protected final int layoutId;

    public CommonAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
    }

    public void setmList(List<T> list) {
        // A null list becomes an empty one so getCount never sees null. Any other list is kept as
        // given, so a later clear empties the caller's own list.
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    /** Empties the list. */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public List<T> getmList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
