/*
 * Each onCreate points mContext at the activity, hands the application to ToastUtil, sets the
 * subclass's layout and only then calls initData, so the views exist when initData looks them up.
 * showLoading and hideLoading share one dialog, created on the first show and reused after that.
 * initDefaultToolbar puts a back-arrow bar above the layout.
 */
package com.dallavan.dmcommon.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import com.dallavan.dmbaselib.view.ILCEView;
import com.dallavan.dmcommon.utils.ToastUtil;
import com.dallavan.dmcommon.view.toobar.MultiOrgToolBar;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Screen of the discharge-medication module: its layout, then initData; a loading dialog while a
 * request runs.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements ILCEView {
    /**
     * The activity itself, set in onCreate; it is null before that.
     */
    protected Context mContext;
    /**
     * Created lazily by the first showLoading, then reused by every later show and hide.
     */
    private ProgressDialog loading;

    public abstract int getContentViewId(@Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Given again on each screen's create; until some init runs, ToastUtil shows nothing.
        ToastUtil.init(getApplication());
        setContentView(getContentViewId(savedInstanceState));
        // Runs after setContentView, so findViewById inside initData finds the layout.
        initData(savedInstanceState);
    }

    /** A title bar with a back arrow over the top of the layout. */
    public void initDefaultToolbar(String title) {
        Toolbar bar = new Toolbar(this);
        bar.setTitle(title);
        bar.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        bar.setNavigationOnClickListener(v -> finish());
        // addOnTop inserts the bar as child 0 of the layout's root view, which must be a
        // ViewGroup.
        MultiOrgToolBar.addOnTop(this, bar);
    }

    @Override
    public void showLoading() {
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setMessage("加载中...");
        }
        // Skipped once finish has begun; the dialog is still created, so a later hideLoading finds
        // it not showing and does nothing.
        if (!isFinishing()) {
            loading.show();
        }
    }

    @Override
    public void hideLoading() {
        // A call before any showLoading, or a second call in a row, does nothing.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Empty, so a request error leaves the screen as it is unless a subclass overrides this.
     */
    @Override
    public void showError() {
    }
}
