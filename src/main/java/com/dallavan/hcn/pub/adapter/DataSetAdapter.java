package com.dallavan.hcn.pub.adapter;

import java.util.ArrayList;
import java.util.List;

/** The lines a VerticalRollingTextView rolls through: the items and the text shown for each. */
public abstract class DataSetAdapter<T> {
    private final List<T> data;

    public DataSetAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public int getItemCount() {
        return data.size();
    }

    public String getText(int index) {
        return text(data.get(index));
    }

    protected abstract String text(T t);
}
