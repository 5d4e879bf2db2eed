package com.dallavan.hcn.pub.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * The base of the home tabs and the app's other fragments: the fragment's view, toasts, the
 * loading dialog and the hint hooks that run as the fragment is shown or hidden in a pager.
 */
public abstract class BaseFragment extends Fragment {
    public View mainView;
    public Activity baseContext;
    public Activity mContext;
    public Activity mActivity;
    private ProgressDialog progressDialog;
    private String tagKey;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        baseContext = mActivity;
        mContext = mActivity;
    }

    /** The fragment's tag in a tab container (BaseActivity.addFragmentContainer). */
    public String getTagKey() {
        return tagKey;
    }

    public void setTagKey(String tagKey) {
        this.tagKey = tagKey;
    }

    /** Runs when the fragment becomes the one the user sees. */
    public abstract void startHint();

    /** Runs when the fragment stops being the one the user sees. */
    public abstract void endHint();

    /** Takes up the signed-in user's data anew; tabs that show it override this. */
    public void handleUserData() {
    }

    /** Whether startFirstLoad has run. */
    protected boolean hasFirstLoad;

    /** The empty view of the fragment's list, where it has one. */
    public EmptyLayout mEmptyLayout;

    /** Shows the list's empty view. */
    public void showEmptyView() {
        if (mEmptyLayout != null && mEmptyLayout.getEmptyView() != null) {
            mEmptyLayout.getEmptyView().setVisibility(View.VISIBLE);
        }
    }

    /** Says that loading failed (the message, or a general one) and shows the empty view. */
    public void showErrorView(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message == null ? "加载失败" : message, Toast.LENGTH_SHORT).show();
        }
        showEmptyView();
    }

    /** Sets the fragment up under the status bar; fragments that draw there override this. */
    protected void setImmerse() {
    }

    /** The first time the fragment is shown with its views: fragments load their data here. */
    protected void startFirstLoad() {
        hasFirstLoad = true;
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setImmerse();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint() && !hasFirstLoad) {
            startFirstLoad();
            startHint();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() == null) return;
        if (isVisibleToUser) {
            if (!hasFirstLoad) startFirstLoad();
            startHint();
        } else {
            endHint();
        }
    }

    /** True when a user is signed in; otherwise opens the sign-in screen and gives false. */
    public boolean isLogin(View view) {
        if (AppApplication.loginUserVo != null) return true;
        startActivity(new Intent().setClassName(getActivity(), BaseActivity.LOGIN_ACTIVITY));
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) mainView.findViewById(id);
    }

    /** The view with this id, the listener set on it. */
    public View $(int id, View.OnClickListener listener) {
        View view = mainView.findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
