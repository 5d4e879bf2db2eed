package com.ralvomex.xlibs.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.hcn.pub.R;
import com.ralvomex.xlibs.core.cache.ActivityManager;
import com.ralvomex.xlibs.utils.ViewUtil;

/**
 * Base of the mall's screens: kept on the mall's activity stack while alive, with the view
 * helpers the screens call (a title bar with back, click effects, a progress dialog, toasts).
 */
public class MallBaseActivity extends AppCompatActivity {
    /** Two taps of one view within this time count once (isClick). */
    private static final long CLICK_INTERVAL = 500;

    protected Activity mContext;
    private ProgressDialog mProgressDialog;
    private long mLastClickTime;
    private int mLastClickId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityManager.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        ActivityManager.getInstance().remove(this);
        super.onDestroy();
    }

    /** The title bar (title_bar_title) shows the title; its back (title_bar_back) closes the screen. */
    public void addActionBar(String title) {
        TextView titleView = $(R.id.title_bar_title);
        if (titleView != null) titleView.setText(title);
        View back = $(R.id.title_bar_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    /** The view, with the listener on its clicks. */
    public <T extends View> T $(int id, View.OnClickListener listener) {
        T view = $(id);
        if (view != null) view.setOnClickListener(listener);
        return view;
    }

    /** Clicks of the view go to the listener; the view shows its pressed state while touched. */
    public void addClickEffect(int id, View.OnClickListener listener) {
        View view = $(id, listener);
        if (view != null) view.setClickable(true);
    }

    /** False for a second tap of the same view within CLICK_INTERVAL. */
    public boolean isClick(View v) {
        long now = System.currentTimeMillis();
        if (v.getId() == mLastClickId && now - mLastClickTime < CLICK_INTERVAL) return false;
        mLastClickId = v.getId();
        mLastClickTime = now;
        return true;
    }

    public void setText(int id, CharSequence text) {
        TextView view = $(id);
        if (view != null) view.setText(text);
    }

    public void GONE(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public void VISIBLE(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public int getScreenWidth(Context context) {
        return ViewUtil.getScreenWidth(context);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(String msg) {
        if (isFinishing()) return;
        if (mProgressDialog == null) mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
    }
}
