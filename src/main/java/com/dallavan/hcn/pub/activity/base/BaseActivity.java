package com.dallavan.hcn.pub.activity.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.IsVisitor;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

/**
 * The base of the app's screens: the title bar, toasts, the loading and the question dialogs.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public BaseActivity baseContext;
    public BaseActivity mContext;
    public DallavanActionBar actionBar;
    /** The empty/error/loading states of the screen's content, where the screen sets one. */
    public LoadViewHelper viewHelper;
    /** A list screen's empty view (EmptyLayout), shown by showEmptyView/showErrorView when it has no viewHelper. */
    public EmptyLayout mEmptyLayout;
    /** The tab fragment showing in the screen's container (addFragmentContainer). */
    public BaseFragment contentFragment;
    /** The question dialog that showDialog shows; its buttons dismiss it. */
    public Dialog dialog;
    /** Set when the user info screen should open on its own after sign-in. */
    public boolean mAutoOpenUserInfo;
    public AppApplication application;
    /** The prompt dialog a screen shows through IsVisitor. */
    public IsVisitor isVisitor;
    /** The signed-in user when the screen opened (null for a visitor). */
    public LoginUserVo loginUserVo;
    /** The image addresses the screen has shown, by position. */
    public IndexUrlCache urlMap;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContext = this;
        mContext = this;
        if (getApplication() instanceof AppApplication) application = (AppApplication) getApplication();
        loginUserVo = AppApplication.loginUserVo;
        setImmersive();
    }

    /** Lets the screen draw under a transparent status bar; screens that don't want it override this. */
    protected void setImmersive() {
        StatusBarUtil.setTranslucentStatus(this);
    }

    /** Takes up the signed-in user's data anew; screens that show it override this. */
    public void handleUserData() {
    }

    /** The width of the screen's dialogs: four fifths of the screen. */
    public int getDialogWidth() {
        return getResources().getDisplayMetrics().widthPixels * 4 / 5;
    }

    /** Offers the app's name to the share targets the device has. */
    public void showSharePlatform() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, getAppName());
        startActivity(Intent.createChooser(send, "分享"));
    }

    /** Looks the screen's views up; each screen writes its own. */
    public void findView() {
    }

    /** Starts locating the device; screens that use the place override this. */
    public void initLocation() {
    }

    /** Shows the intent's sign-in prompt; screens that have one override this. */
    public void loginDiglog(Intent it) {
    }

    public void findActionBar() {
        actionBar = (DallavanActionBar) findViewById(R.id.actionbar);
    }

    /** The title bar with this title and a back action that closes the screen. */
    public void addActionBar(String title) {
        findActionBar();
        actionBar.setTitle(title);
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
    }

    /** True when a user is signed in; otherwise opens the sign-in screen and gives false. */
    public boolean isLogin(View view) {
        if (AppApplication.loginUserVo != null) return true;
        startActivity(new Intent().setClassName(this, LOGIN_ACTIVITY));
        return false;
    }

    /** The sign-in screen, named so that this base does not need it built first. */
    public static final String LOGIN_ACTIVITY = "com.dallavan.hcn.pub.activity.accout.LoginActivity";

    public void back() {
        finish();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    /** The view with this id, the listener set on it. */
    public View $(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        showLoadingDialog("加载中...");
    }

    public void showLoadingDialog(String msg) {
        if (isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    public void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A question with up to two buttons (an empty text leaves a button out). A tap closes it, as an
     * AlertDialog's buttons do, and then hands the button to its listener.
     */
    /** The two-button dialog on the given screen; cancelable tells whether back or a tap outside closes it. */
    public void showDialog(Context context, String title, String msg, String sure, String cancel,
                           View.OnClickListener sureListener, View.OnClickListener cancelListener, boolean cancelable) {
        showDialog(title, msg, sure, cancel, sureListener, cancelListener);
        dialog.setCancelable(cancelable);
    }

    /** The same dialog with a colour (resolved, as getColor gives it) for each button. */
    public void showDialog(Context context, String title, String msg, String sure, String cancel,
                           View.OnClickListener sureListener, View.OnClickListener cancelListener, boolean cancelable,
                           int sureColor, int cancelColor) {
        showDialog(context, title, msg, sure, cancel, sureListener, cancelListener, cancelable);
        AlertDialog alert = (AlertDialog) dialog;
        if (alert.getButton(AlertDialog.BUTTON_POSITIVE) != null) alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(sureColor);
        if (alert.getButton(AlertDialog.BUTTON_NEGATIVE) != null) alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(cancelColor);
    }

    public void showDialog(String title, String msg, String sure, String cancel,
                           View.OnClickListener sureListener, View.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        builder.setMessage(msg);
        if (!TextUtils.isEmpty(sure)) builder.setPositiveButton(sure, null);
        if (!TextUtils.isEmpty(cancel)) builder.setNegativeButton(cancel, null);
        final AlertDialog alert = builder.create();
        dialog = alert;
        alert.show();
        bind(alert.getButton(AlertDialog.BUTTON_POSITIVE), alert, sureListener);
        bind(alert.getButton(AlertDialog.BUTTON_NEGATIVE), alert, cancelListener);
    }

    /** The same question with a colour ("#RRGGBB" or empty) for the title, message and each button. */
    public void showDialog(String title, String titleColor, String msg, String msgColor, String sure,
                           String sureColor, String cancel, String cancelColor,
                           View.OnClickListener sureListener, View.OnClickListener cancelListener) {
        showDialog(title, msg, sure, cancel, sureListener, cancelListener);
        AlertDialog alert = (AlertDialog) dialog;
        color(alert.getButton(AlertDialog.BUTTON_POSITIVE), sureColor);
        color(alert.getButton(AlertDialog.BUTTON_NEGATIVE), cancelColor);
        color((android.widget.TextView) alert.findViewById(android.R.id.message), msgColor);
        color((android.widget.TextView) alert.findViewById(android.support.v7.appcompat.R.id.alertTitle), titleColor);
    }

    private static void color(android.widget.TextView view, String color) {
        if (view != null && !TextUtils.isEmpty(color)) {
            view.setTextColor(android.graphics.Color.parseColor(color));
        }
    }

    private static void bind(Button button, final Dialog alert, final View.OnClickListener listener) {
        if (button == null) return;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * Shows startFragment in the container in place of hideFragment: added the first time under its
     * tag key, shown again later. False when it is already the one showing.
     */
    public boolean addFragmentContainer(BaseFragment hideFragment, BaseFragment startFragment, int containerId) {
        if (contentFragment != null && contentFragment.getTagKey().equals(startFragment.getTagKey())) {
            return false;
        }
        contentFragment = startFragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (hideFragment != null) {
            ft.hide(hideFragment);
        }
        if (startFragment.isAdded()) {
            ft.show(startFragment);
        } else {
            ft.add(containerId, startFragment, startFragment.getTagKey());
        }
        ft.commitAllowingStateLoss();
        return true;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public void showLoadingView() {
        if (viewHelper != null) viewHelper.showLoading();
    }

    public void showEmptyView() {
        if (viewHelper != null) viewHelper.showEmpty();
        else if (mEmptyLayout != null && mEmptyLayout.getEmptyView() != null) mEmptyLayout.getEmptyView().setVisibility(View.VISIBLE);
    }

    public void showLoadView() {
        showLoadingView();
    }

    public void hideLoadView() {
        restoreView();
    }

    public View showEmptyView(String message) {
        return showEmptyView(message, R.drawable.nodata);
    }

    /** The message in place of the content (as a toast where the screen set no viewHelper); the text view shown. */
    public View showEmptyView(String message, int icon) {
        if (viewHelper == null) {
            showToast(message);
            return null;
        }
        viewHelper.showError(message);
        return viewHelper.getStateView();
    }

    public void showEmptyView(View emptyView) {
        if (viewHelper != null) viewHelper.showEmpty(emptyView);
    }

    public void showErrorView() {
        if (viewHelper != null) viewHelper.showError(null);
        else showEmptyView();
    }

    /** Says that loading failed (the message, or a general one) and shows the error view. */
    public void showErrorView(String message) {
        Toast.makeText(this, message == null ? "加载失败" : message, Toast.LENGTH_SHORT).show();
        showErrorView();
    }

    public void restoreView() {
        if (viewHelper != null) viewHelper.restore();
    }

    public void addClickEffect(View view) {
        EffectUtil.addClickEffect(view);
    }

    public void addClickEffect(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        EffectUtil.addClickEffect(view);
        view.setOnClickListener(listener);
    }

    public void hideKeyboard() {
        hiddenKeybord();
    }

    public void hiddenKeybord() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void hidekybroad() {
        hiddenKeybord();
    }

    /** Sets the text of the view with this id. */
    public void setText(int id, String text) {
        ((android.widget.TextView) findViewById(id)).setText(text);
    }

    /** The colour resource of the title bar. */
    public int getActionBarBg() {
        return R.color.actionbar_bg;
    }
}
