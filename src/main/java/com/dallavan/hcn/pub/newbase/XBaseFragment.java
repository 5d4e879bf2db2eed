package com.dallavan.hcn.pub.newbase;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * The base of fragments built from one layout: getLayoutRes is inflated and handed to initView;
 * startHint and endHint run as a pager shows and hides the fragment, isLoaded tells a first load
 * from a later one.
 */
public abstract class XBaseFragment extends Fragment {
    public Activity baseContext;
    /** The activity as the newer screens' base, when it is one. */
    public XBaseActivity baseActivity;
    /** The empty/error/loading states of the fragment's content, where it sets one. */
    public LoadViewHelper viewHelper;
    public View mainView;
    public boolean isLoaded;
    /** Asks for runtime permissions where a page needs them (calls). */
    public RxPermissions rxPermissions;
    /**
     * Set when a pager shows the fragment before its view exists; startHint then runs at onStart,
     * after the subclass's onActivityCreated has read its arguments.
     */
    private boolean hintPending;

    protected abstract int getLayoutRes();

    protected abstract void initView(View mainView);

    public abstract void startHint();

    public abstract void endHint();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseContext = getActivity();
        baseActivity = getActivity() instanceof XBaseActivity ? (XBaseActivity) getActivity() : null;
        rxPermissions = new RxPermissions(getActivity());
        mainView = inflater.inflate(getLayoutRes(), container, false);
        initView(mainView);
        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (hintPending && getUserVisibleHint()) {
            hintPending = false;
            startHint();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() == null) {
            hintPending = isVisibleToUser;
            return;
        }
        if (isVisibleToUser) {
            startHint();
        } else {
            endHint();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingView() {
        if (viewHelper != null) viewHelper.showLoading();
    }

    public void showEmptyView() {
        if (viewHelper != null) viewHelper.showEmpty();
    }

    public void showEmptyView(View emptyView) {
        if (viewHelper != null) viewHelper.showEmpty(emptyView);
    }

    public void showErrorView() {
        if (viewHelper != null) viewHelper.showError(null);
    }

    public void restoreView() {
        if (viewHelper != null) viewHelper.restore();
    }
}
