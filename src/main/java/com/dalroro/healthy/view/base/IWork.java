package com.dalroro.healthy.view.base;

import android.content.Context;

/**
 * A piece of a fragment's work (loading, drawing) kept out of the fragment; the fragment runs it
 * by task id.
 */
public abstract class IWork {
    private final BaseFragment fragment;
    protected Context mContext;

    public IWork(BaseFragment fragment) {
        this.fragment = fragment;
        this.mContext = fragment.getActivity();
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public abstract <T> T Execute(int taskId, IWorkResult iWorkResult, Object... args);
}
