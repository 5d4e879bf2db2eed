package com.dallavan.hcn.pub.newbase;

import com.app.tanklib.view.loading.LoadViewHelper;
import android.view.View;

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
    /** Set by fragments that refresh on a broadcast. */
    public boolean isReceiver;

    public abstract void onRefresh();

    public abstract boolean isEmpty();

    public void initPtrFrameLayout(View mainView) {
        frame = (PtrFrameLayout) mainView.findViewById(R.id.ptrFrameLayout);
        if (viewHelper == null) {
            viewHelper = new LoadViewHelper(frame);
        }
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
