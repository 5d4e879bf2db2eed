/*
 * Gives every screen of the module shared plumbing. onCreate fixes portrait orientation, colours
 * the status bar, makes the view cache and adds the screen to a static list, which onDestroy
 * leaves again. Views looked up by id through $ are cached per screen, and setText, GONE, VISIBLE
 * and addClickEffect all go through that lookup. getData builds a client by reflection. The
 * client's listener closes the progress dialog, rewrites known error messages with isLoadError and
 * then calls the screen's OnResult.
 */
package com.selverio.healthy.view.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.LogCat;
import com.selverio.healthy.net.BasicsHttpClient;
import com.selverio.healthy.utils.ApiUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the monitoring module's screens: view lookups, toasts, the progress dialog, the open
 * screens, and the module's clients made with a listener that answers on this screen.
 */
public class BaseActivity extends Activity {
    /**
     * Shared by every screen in the process: onCreate adds this screen and onDestroy removes it,
     * while putActivity and popActivity do the same for other activities; the list keeps
     * duplicates and remove drops one entry.
     */
    private static List<Activity> viewManager = new ArrayList<Activity>();
    public Context context;
    /**
     * Created in onCreate, so $ and the helpers built on it fail if they are called before that.
     */
    private SparseArray<View> mViewForId;
    protected ProgressDialog pDialog;

    public interface OnReload {
        void onReload();
    }

    public interface OnResult {
        void onResult(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String code,
                      ALDResult result, String error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        supportLolinpop();
        ApiUtils.setStatusBarDarkMode(true, this);
        mViewForId = new SparseArray<View>();
        viewManager.add(this);
    }

    @Override
    protected void onDestroy() {
        // The screen leaves the list and its dialog is closed before the window goes, so a dialog
        // that is showing does not outlive it.
        viewManager.remove(this);
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        super.onDestroy();
    }

    /** On Lollipop and later the layout reaches under the status bar, painted in themeColor. */
    public void supportLolinpop() {
        if (ApiUtils.isLolinpop()) {
            Window window = getWindow();
            // Translucent status must be cleared and system-bar backgrounds enabled, or
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.themeColor));
        }
    }

    public static void putActivity(Activity activity) {
        if (activity != null) {
            viewManager.add(activity);
        }
    }

    public static void popActivity(Activity activity) {
        if (activity != null) {
            viewManager.remove(activity);
        }
    }

    public static List<Activity> getViewManager() {
        return viewManager;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        View cacheView = mViewForId.get(id);
        if (cacheView != null) {
            return (T) cacheView;
        }
        View view = findViewById(id);
        // A missing id is not cached, so it is searched again on each call and null is returned.
        if (view != null) {
            mViewForId.put(id, view);
        }
        return (T) view;
    }

    public TextView setText(int id, String content) {
        // Expects the id to exist: a null view throws here, unlike GONE and VISIBLE, which skip a
        // missing view.
        TextView tV = $(id);
        tV.setText(content);
        return tV;
    }

    public void GONE(int id) {
        View view = $(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void VISIBLE(int id) {
        View view = $(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Dims the view while pressed; its click still goes to clickListener. */
    public View addClickEffect(int id, View.OnClickListener clickListener) {
        View v = $(id);
        v.setOnClickListener(clickListener);
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.3f).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f).start();
                        break;
                }
                // Returning false leaves the touch unhandled, so the click still fires; CANCEL
                // restores the alpha when a press is dragged away.
                return false;
            }
        });
        return v;
    }

    private Toast toast;
    private String text;

    /** The same text shows the same toast again; other text makes a new one. */
    public void showToast(String text) {
        // Null and empty text both become an empty toast, so the equals check below never sees
        // null.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        // Example: showToast("a") twice reuses one toast; a following showToast("b") makes a new
        // toast and remembers "b".
        if (toast == null || !text.equals(this.text)) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        this.text = text;
        toast.show();
    }

    public Dialog showProgressDialog(String message) {
        // A dialog that is already showing is kept and only its message changes, so repeated calls
        // don't stack dialogs.
        if (pDialog == null || !pDialog.isShowing()) {
            pDialog = new ProgressDialog(context, R.style.jkjc_ProgressDialogStyle);
            pDialog.setCanceledOnTouchOutside(false);
            // A finishing screen must not show a window; the dialog is still built so that the
            // message lookup below finds its text view.
            if (!isFinishing()) {
                pDialog.show();
            }
            View view = LayoutInflater.from(context).inflate(R.layout.jkjc_progres_dialog, null);
            pDialog.setContentView(view);
        }
        TextView toast = (TextView) pDialog.findViewById(R.id.textView1);
        toast.setText(message);
        return pDialog;
    }

    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
            pDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the next showProgressDialog always
        // builds a fresh dialog.
        pDialog = null;
    }

    /** Returns true for the codes it knows, rewriting their message; -100 becomes -400. */
    public boolean isLoadError(String code, ALDResult result) {
        // Example: code "-100" gets the network message and its result code is set to "-400";
        // "-3", "-2" and "401" keep their codes; any other code, such as "0", leaves the result
        // untouched. code must not be null.
        if (code.equals("-400") || code.equals("-100")) {
            result.setErrorMsg("网络链接错误,请检测后重试");
            result.setCode("-400");
        } else if (code.equals("-3")) {
            result.setErrorMsg("抱歉,服务器处理异常");
        } else if (code.equals("-2")) {
            result.setErrorMsg("请求错误");
        } else if (code.equals("401")) {
            result.setErrorMsg("检测到帐号未登录,请登录后重试");
        } else {
            return false;
        }
        return true;
    }

    /** A client of class clazz (with a (Context, DataLoadStateListener) constructor) answering onResult. */
    @SuppressWarnings("unchecked")
    public <T extends BasicsHttpClient> T getData(OnResult onResult, int requestTag, Class<T> clazz) {
        try {
            // The client class needs a public constructor taking exactly (Context,
            // DataLoadStateListener); if there is none, or if it throws, the error is logged and
            // null is returned.
            Class<?>[] paramTypes = {Context.class, ALDBaseHttpClient.DataLoadStateListener.class};
            ALDBaseHttpClient.DataLoadStateListener listener = new BaseDataLoadStateListener(onResult);
            Constructor<T> con = clazz.getConstructor(paramTypes);
            return con.newInstance(context, listener);
        } catch (Exception e) {
            LogCat.e("BaseActivity", "getData error", e);
        }
        return null;
    }

    private class BaseDataLoadStateListener implements ALDBaseHttpClient.DataLoadStateListener {
        private final OnResult mOnResult;

        BaseDataLoadStateListener(OnResult onResult) {
            this.mOnResult = onResult;
        }

        @Override
        public void requestNeedLogin(ALDBaseHttpClient client, HttpRequestPath requestPath, String code) {
            // Closes the dialog and shows a toast instead of calling OnResult, so the screen gets
            // no result for that request.
            dismissProgressDialog();
            showToast("登陆已过期，请重新登陆");
        }

        @Override
        public boolean dataStartLoad(ALDBaseHttpClient client, HttpRequestPath requestPath) {
            return false;
        }

        @Override
        public void dataLoadDone(ALDBaseHttpClient client, HttpRequestPath requestPath, String code,
                                 ALDResult result) {
            // The dialog is closed first so that a dialog opened by the callback stays up.
            dismissProgressDialog();
            if (mOnResult != null) {
                // isLoadError edits result in place and its return value is ignored; the code
                // argument stays as received, so a "-100" arrives as "-100" although the result
                // was given "-400".
                isLoadError(code, result);
                mOnResult.onResult(client, requestPath, code, result, result.getErrorMsg());
            }
        }
    }
}
