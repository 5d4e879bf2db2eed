package com.dallavan.hcn.pub.newbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.view.loading.LoadViewHelper;

import com.dallavan.hcn.pub.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A list fragment with pull-to-refresh (R.id.ptrFrameLayout in its layout): onRefresh reloads,
 * isEmpty tells whether there is anything to show.
 */
public abstract class BaseRecyclerViewFragment extends XBaseFragment {
    public PtrFrameLayout frame;
    public int pageNo = 1;
    public int pageSize = 10;
    /** Whether the fragment is ready to load: set once its view is made. */
    public boolean isReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        isReceiver = true;
        return view;
    }

    public abstract void onRefresh();

    public abstract boolean isEmpty();

    public void initPtrFrameLayout(View mainView) {
        frame = (PtrFrameLayout) mainView.findViewById(R.id.ptrFrameLayout);
        if (viewHelper == null) {
            viewHelper = new LoadViewHelper(frame);
        }
        // 点击重试: the state text loads again, as a pull does.
        viewHelper.setOnClickListener(v -> {
            pageNo = 1;
            onRefresh();
        });
        frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                pageNo = 1;
                onRefresh();
            }
        });
    }

    public void setEnable(boolean enable) {
        frame.setEnabled(enable);
    }

    public void refreshComplete() {
        if (frame != null) frame.refreshComplete();
    }
}
