/*
 * Subclasses supply only a layout id: onAttach stores the host, and onCreateView inflates and
 * keeps that layout. The dialog helpers forward to the host, so they work only after onAttach has
 * run.
 */
package com.dallavan.blfy.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.activity.ApplyPrintActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the application steps that ApplyPrintActivity hosts: the step's layout as mMainView,
 * the host as mActivity (and mContext), its loading dialog and the content's load state.
 */
public abstract class BlfyBaseFragment extends RxFragment {

    protected Context mContext;
    protected ApplyPrintActivity mActivity;
    protected View mMainView;
    protected LoadViewHelper mLoadViewHelper;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast allows ApplyPrintActivity as the only host; attaching to any other activity
        // throws ClassCastException.
        mActivity = (ApplyPrintActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; subclasses look up their views under mMainView.
        mMainView = inflater.inflate(getLayoutId(), container, false);
        return mMainView;
    }

    protected void showLoadingDialog(String message) {
        mActivity.showLoadingDialog(message);
    }

    protected void showLoadingDialog(String message, BaseLoadingActivity.OnCancelListener onCancelListener) {
        mActivity.showLoadingDialog(message, onCancelListener);
    }

    /**
     * Unlike the show methods, this one checks for a host, so calling it before onAttach does
     * nothing.
     */
    protected void dismissLoadingDialog() {
        if (mActivity != null) {
            mActivity.dismissLoadingDialog();
        }
    }

    /**
     * Reads the shared BlfyConfig singleton on every call, so it reflects whatever project type is
     * set at that moment.
     */
    protected boolean isJkcsProject() {
        return BlfyConfig.getInstance().getProjectType() == BlfyConfig.ProjectType.JKCS;
    }
}
