/*
 * Subclasses call initPtrFrameLayout after setting a layout that contains R.id.ptrFrameLayout,
 * because the method finds the frame by id. After that, each pull resets the inherited pageNo to 1
 * and calls onRefresh. The subclass calls refreshComplete when its load ends, which releases the
 * pull header.
 */
package com.dallavan.hcn.pub.newbase;

import com.app.tanklib.view.loading.LoadViewHelper;
import android.view.View;

import com.dallavan.hcn.pub.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A list screen with pull-to-refresh (R.id.ptrFrameLayout): onRefresh reloads, isEmpty tells
 * whether there is anything to show.
 */
public abstract class BaseRecyclerViewActivity extends XBaseActivity {
    public PtrFrameLayout frame;

    public abstract void onRefresh();

    public abstract boolean isEmpty();

    public void initPtrFrameLayout() {
        frame = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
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

    public boolean isFirstPage() {
        return pageNo == 1;
    }

    /** Whether pulling refreshes. */
    public void setEnable(boolean enable) {
        // frame is null until initPtrFrameLayout has run, so this must not be called before it.
        frame.setEnabled(enable);
    }

    public void refreshComplete() {
        if (frame != null) frame.refreshComplete();
    }

}
