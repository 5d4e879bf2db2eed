/*
 * Common base for this module's screens: each one gets a white status bar with light-mode icons, a
 * fixed portrait orientation, a shared toolbar setup and a logout flow. Logout clears the stored
 * token and sn and posts a close-all event over EventBus, which every subscribed screen answers by
 * finishing. It then notifies the host's logout listener. A single-sign-on event reopens the
 * logout dialog with the message it carries.
 */
package com.dallavan.blfy.activity.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dallavan.baselib.R;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.StatusBarUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.blfy.BlfyConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BlfyBaseActivity extends BaseLoadingActivity {

    protected CustomDialog mLogoutDialog;

    protected Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setScreenOrientation();
    }

    /**
     * 设置屏幕的方向
     */
    protected void setScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 设置状态栏为白色，纯色
     */
    protected void setStatusBarColor() {
        // Runs only above Lollipop, that is from API 22, so older devices keep the theme's default
        // status bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.white));
            StatusBarUtil.setStatusBarLightMode(getWindow());
        }
    }

    /**
     * Must be called after setContentView, since it looks up the toolbar and title view in the
     * inflated layout. Subclasses rely on it to set mToolbar.
     */
    protected void initToolbar(String title) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        ToolbarUtil.initToolbar(this, mToolbar, titleTv, title);
    }

    public void logout(String logoutMess) {
        // While a logout dialog is already showing, further calls are ignored, so repeated events
        // do not stack dialogs.
        if (mLogoutDialog != null && mLogoutDialog.isShowing()) {
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setContent(logoutMess);
            // Back presses and outside taps do not close this dialog. The exit button dismisses it
            // and runs logoutAction.
            builder.setCancelable(false);
            builder.setConfirmTextColor(ContextCompat.getColor(mContext, com.dallavan.blfy.R.color.blfy_main));
            builder.setPositiveButton("退出", (dialog, which) -> {
                dialog.dismiss();
                logoutAction();
            });
            mLogoutDialog = builder.create();
            mLogoutDialog.show();
        }
    }

    public void logoutAction() {
        BlfyConfig.getInstance().setToken("").setSn("");
        //关闭所有打开的页面
        EventBus.getDefault().post(new Event<>("BlfyCloseAllActivityEvent", false));
        if (BlfyConfig.getInstance().getOnLoginOutListener() != null) {
            BlfyConfig.getInstance().getOnLoginOutListener().loginOut();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivityEvent(Event event) {
        if ("BlfyCloseAllActivityEvent".equals(event.action)) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSSOLoginEvent(Event event) {
        if ("BlfySSOLoginEvent".equals(event.action)) {
            // The old dialog is dismissed first so that logout does not ignore the call and can
            // show a fresh dialog with this event's message.
            if (mLogoutDialog != null) {
                mLogoutDialog.dismiss();
            }
            logout((String) event.data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLogoutDialog != null) {
            mLogoutDialog.dismiss();
        }
    }

    protected boolean isJkcsProject() {
        return BlfyConfig.getInstance().getProjectType() == BlfyConfig.ProjectType.JKCS;
    }
}
