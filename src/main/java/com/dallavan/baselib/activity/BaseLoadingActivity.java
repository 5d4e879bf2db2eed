package com.dallavan.baselib.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.dallavan.baselib.view.load.LoadViewHelper;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the library's screens: the screen as mContext, a loading dialog (cancelable when it is
 * given a cancel action), the content's load state and toasts. Screens with EventBus subscriber
 * methods are registered while they live.
 */
public abstract class BaseLoadingActivity extends RxAppCompatActivity {

    protected Context mContext;
    protected LoadViewHelper mLoadViewHelper;
    private ProgressDialog mLoadingDialog;

    /** Run when the user cancels the loading dialog. */
    public interface OnCancelListener {
        void onCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        try {
            EventBus.getDefault().register(this);
        } catch (RuntimeException noSubscriberMethods) {
            // a screen without @Subscribe methods is not registered
        }
    }

    public void showLoadingDialog() {
        showLoadingDialog("加载中...");
    }

    public void showLoadingDialog(String message) {
        showLoadingDialog(message, null);
    }

    public void showLoadingDialog(String message, OnCancelListener onCancelListener) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
        }
        mLoadingDialog.setMessage(message);
        mLoadingDialog.setCancelable(onCancelListener != null);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setOnCancelListener(onCancelListener == null ? null : dialog -> onCancelListener.onCancel());
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
