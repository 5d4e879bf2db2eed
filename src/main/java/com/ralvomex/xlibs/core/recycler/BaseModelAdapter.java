/*
 * Makes each row from a data binding instead of a layout id. onCreateViewHolder keeps the
 * binding's root as the row view, and at bind time it looks that binding up again from the view
 * and hands it to the typed bindView.
 */
package com.ralvomex.xlibs.core.recycler;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter whose rows are data bindings: subclasses make a row's binding and bind an item to
 * it.
 */
public abstract class BaseModelAdapter<T, B extends ViewDataBinding> extends BaseAdapter<T> {

    public BaseModelAdapter(Context context) {
        super(context);
    }

    public abstract B createBindView(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void bindView(B model, int position, T bean);

    @Override
    public int getLayoutId() {
        // Unused here, because onCreateViewHolder no longer inflates by layout id.
        return 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(createBindView(LayoutInflater.from(mContext), parent, viewType).getRoot());
    }

    @Override
    public void bindView(View view, int position, T item) {
        // Finds the binding only if createBindView made the root through data binding. Otherwise
        // it is null when it reaches the subclass.
        B binding = DataBindingUtil.getBinding(view);
        bindView(binding, position, item);
    }
}
