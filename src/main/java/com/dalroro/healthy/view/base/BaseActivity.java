/*
 * Base activity that other screens extend: it fixes portrait orientation, colors the status bar,
 * and plays custom transitions on every start and finish. A static list acts as a back stack. Each
 * instance adds itself in onCreate and removes itself in onDestroy, and the pop, find and finish
 * helpers walk that list from the newest entry down. A cached view lookup, the title-bar builders,
 * the toast, progress dialog and empty-view helpers all read views from the current content view,
 * so they should run after setContentView. Network clients built by getData report back through an
 * inner listener, which closes the progress dialog and rewrites error text before calling the
 * caller's OnResult.
 */
package com.dalroro.healthy.view.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.imageloaderv2.ImageLoader;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
    /**
     * Shared by every instance and kept in creation order, so index 0 is the oldest activity and
     * the last index is the newest; it is mutated from lifecycle callbacks.
     */
    private static List<Activity> viewManager = new ArrayList<Activity>();
    private ImageLoader asynLoaderImage;
    public Context context;
    public final static String DATAKEY = "data";
    public final static String DATATYPEKEY = "dataType";
    /**
     * Cache used by the $ lookup, keyed by view id; created in onCreate, so $ must not be called
     * before onCreate.
     */
    private SparseArray<View> mViewForId;
    protected ProgressDialog pDialog;
    /**
     * Paging defaults for subclasses: page starts at 1 and pageCount is 20 items per page.
     */
    public int page = 1;
    public final int pageCount = 20;
    public Long pagetag;
    public boolean hasNext;
    public boolean isLoadMore = false;
    protected boolean needUmengLog = false;

    /**
     * Portrait is requested before any view is built; the activity registers itself on the shared
     * stack last, after window setup.
     */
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

    /**
     * Runs only when ApiUtils.isLolinpop() is true. The translucent-status flag is cleared and the
     * draws-system-bar-backgrounds flag is added before setStatusBarColor, because the platform
     * only applies the status bar color under that flag combination; the layout flags let content
     * extend under the status bar.
     */
    public void supportLolinpop() {
        if (ApiUtils.isLolinpop()) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.themeColor));

        }

    }

    /**
     * The transition override must come after super.finish() to replace the default exit
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_finish_in,
                R.anim.push_out);
    }

    /**
     * Both start overrides apply the same push-in animation pair right after the launch call.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_in,
                R.anim.push_activity);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_in,
                R.anim.push_activity);
    }

    /**
     * Leaves the stack and closes any open progress dialog before the superclass tears the window
     * down.
     */
    @Override
    protected void onDestroy() {
        viewManager.remove(this);
        if(pDialog != null) {
        	pDialog.dismiss();
        	pDialog = null;
        }
        super.onDestroy();
    }
    
    /**
     * The type extra is always set; the data extra is added only when data is non-null, so
     * receivers must handle its absence.
     */
    public void sendBroadcast(String action,int type,Serializable data){
    	Intent intent = new Intent(action);
    	intent.putExtra(DATATYPEKEY, type);
    	if(data != null){
    		intent.putExtra(DATAKEY, data);
    	}
    	sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Lets activities that do not extend this class join or leave the shared stack by hand; null
     * is ignored.
     */
    public static void putActivity(Activity mActivity) {
        if (mActivity != null) {
            viewManager.add(mActivity);
        }
    }

    public static void popActivity(Activity mActivity) {
        if (mActivity != null) {
            viewManager.remove(mActivity);
        }
    }

    /**
     * Returns the live list itself, so changes made by the caller affect the stack.
     */
    public static List<Activity> getViewManager() {
        return viewManager;
    }

    /**
     * Scans from the newest entry down and returns the first match, so with two matching instances
     * the most recent one wins; returns null for a null class or no match.
     */
    public static Activity findActivity(Class<? extends Activity> clazz) {
        if (clazz == null) {
            return null;
        }
        Activity activity = null;
        int len = viewManager.size();
        for (int i = (len - 1); i >= 0; i--) {
            activity = viewManager.get(i);
            if (activityIsKindOfClazz(activity, clazz)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Walks the class chain upward and stops at Activity. Example: for X extends BaseActivity and
     * clazz BaseActivity, X does not match, then BaseActivity does, giving true. Because the loop
     * stops before comparing Activity itself, passing Activity.class gives false.
     */
    public static boolean activityIsKindOfClazz(Activity activity, Class<? extends Activity> clazz) {
        @SuppressWarnings("rawtypes")
        Class tempClazz = activity.getClass();
        while (true) {
            if (tempClazz == Activity.class) {
                break;
            }
            if (tempClazz == clazz) {
                return true;
            }
            tempClazz = tempClazz.getSuperclass();
        }
        return false;
    }

    /**
     * Finishes every activity above the newest match. Example: stack [A,B,C,D] with target B
     * finishes D and C and leaves [A,B]. If nothing matches, a new activity of clazz is opened
     * first, and then every entry collected in the scan, which is the whole stack, is finished.
     * Returns true in both cases.
     */
    public boolean popToActivity(Class<? extends Activity> clazz) {
        if (clazz == null) {
            return false;
        }
        Activity activity = null;
        int len = viewManager.size();
        boolean hasFindView = false;

        ArrayList<Activity> tempList = new ArrayList<Activity>();
        for (int i = (len - 1); i >= 0; i--) {
            activity = viewManager.get(i);
            if (activityIsKindOfClazz(activity, clazz)) {
                hasFindView = true;
                break;
            }
            tempList.add(activity);
        }

        if (!hasFindView) {
            IntentHelper.openClass(this, clazz);
        }

        for (Activity activity2 : tempList) {
            activity2.finish();
            viewManager.remove(activity2);
        }

        return true;
    }

    /**
     * The loop stops at index 1, so the bottom entry survives. Example: [A,B,C] finishes C then B
     * and leaves [A]. With one or no entries, nothing is finished.
     */
    public static boolean popToRootActivity() {

        int len = viewManager.size();

        ArrayList<Activity> tempList = new ArrayList<Activity>();
        for (int i = (len - 1); i > 0; i--) {
            Activity activity = viewManager.get(i);
            tempList.add(activity);
        }

        for (Activity activity2 : tempList) {
            activity2.finish();
            viewManager.remove(activity2);
        }
        return true;
    }

    /**
     * Finishes each non-matching activity, or every activity when clazz is null, then rebuilds the
     * list. Since the scan runs top-down and overwrites exceptActivity on each match, the lowest
     * matching entry is the one put back as the sole element.
     */
    public boolean finishAllExcept(Class<? extends Activity> clazz) {
        Activity activity = null;
        int len = viewManager.size();
        Activity exceptActivity = null;
        for (int i = (len - 1); i >= 0; i--) {
            activity = viewManager.get(i);
            if (clazz == null || !activityIsKindOfClazz(activity, clazz)) {
                LogCat.i("finish activity=" + activity);
                activity.finish();
            } else {
                exceptActivity = activity;
            }
        }
        viewManager.clear();
        if (exceptActivity != null) {
            viewManager.add(exceptActivity);
        }
        return true;
    }

    /**
     * Results are in newest-first order; a null clazz yields an empty list.
     */
    public List<Activity> findActivities(Class<? extends Activity> clazz) {
        Activity activity = null;
        int len = viewManager.size();
        List<Activity> list = new ArrayList<Activity>();
        for (int i = (len - 1); i >= 0; i--) {
            activity = viewManager.get(i);
            if (clazz != null && activityIsKindOfClazz(activity, clazz)) {
                list.add(activity);
            }
        }
        return list;
    }

    /**
     * Returns the entry just below currActivity on the stack, or null when it is at the bottom, is
     * absent, or is null.
     */
    public Activity findPreActivity(Activity currActivity) {
        if (currActivity == null) {
            return null;
        }
        int len = viewManager.size();
        Activity activity = null;
        Activity preActivity = null;
        for (int i = (len - 1); i >= 0; i--) {
            activity = viewManager.get(i);
            if (activity == currActivity) {
                if (i - 1 >= 0) {
                    preActivity = viewManager.get(i - 1);
                }
                break;
            }
        }
        return preActivity;
    }

    public TextView setTitleStr(int strId) {
        return setTitleStr(context.getResources().getString(strId));
    }

    /**
     * Returns null without error when the layout has no title view, so callers must check.
     */
    public TextView setTitleStr(String titleText) {

        TextView title = (TextView) findViewById(R.id.title);
        if (title == null) {
            return null;
        }
        title.setVisibility(View.VISIBLE);
        title.setText(titleText);
        return title;
    }

    /**
     * Both setTitle overrides update the custom title view as well as the window title; a null
     * CharSequence is shown as empty text.
     */
    @Override
    public void setTitle(int titleId) {
        setTitleStr(titleId);
        super.setTitle(titleId);
    }


    @Override
    public void setTitle(CharSequence title) {
        setTitleStr(title == null ? "" : title.toString());
        super.setTitle(title);
    }

    /**
     * Replaces the button's layout id with the given id so the shared onClick listener and callers
     * can tell buttons apart by the new id.
     */
    public ImageButton onCreateTitleLeftBtn(int id, int resID) {
        ImageButton btn = (ImageButton) findViewById(R.id.ImageButton1);
        btn.setImageResource(resID);
        btn.setId(id);
        btn.setOnClickListener(onClick);
        btn.setVisibility(View.VISIBLE);
        return btn;
    }

    public ImageButton onCreateTitleRightBtn(int id, int resID) {
        ImageButton btn = (ImageButton) findViewById(R.id.ImageButton2);
        btn.setImageResource(resID);
        btn.setId(id);
        btn.setOnClickListener(onClick);
        btn.setVisibility(View.VISIBLE);
        return btn;

    }

    /**
     * Uses the title_back id, which is the id the default onClick listener maps to onBackClicked,
     * and adds the press-fade effect.
     */
    public TextView onCreateBack() {
        return (TextView) addClickEffect(onCreateTitleLeftTxt(R.id.title_back, R.drawable.ajk_back, R.string.back));
    }

    public TextView onCreateTitleLeftTxt(int id, int resId, int strId) {
        return onCreateTitleLeftTxt(id, resId, getResources().getString(strId));
    }

    /**
     * A positive resId puts the drawable at the text's left, bounded to its intrinsic minimum
     * size; zero or less leaves the text without an icon.
     */
    public TextView onCreateTitleLeftTxt(int id, int resId, String text) {
        TextView tv = (TextView) findViewById(R.id.textview1);
        tv.setId(id);
        tv.setText(text);
        tv.setClickable(true);
        tv.setOnClickListener(onClick);
        tv.setVisibility(View.VISIBLE);
        if (resId > 0) {
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
        }


        return tv;
    }

    public TextView onCreateTitleRightTxt(int id, int resId, int strId) {
        return onCreateTitleRightTxt(id, resId, getResources().getString(strId));
    }

    public TextView onCreateTitleRightTxt(int id, int resId, String text) {
        TextView tv = (TextView) findViewById(R.id.textview2);
        tv.setId(id);
        tv.setText(text);
        tv.setOnClickListener(onClick);
        tv.setVisibility(View.VISIBLE);
        if (resId > 0) {
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
        }
        return tv;
    }

    /**
     * Only affects title views created after this call, since earlier ones already hold the
     * previous listener object.
     */
    public void setOnClickListener(android.view.View.OnClickListener onClick) {
        this.onClick = onClick;

    }

    /**
     * Default title-bar listener: only the back id is handled, and other ids are ignored until a
     * subclass swaps the listener in.
     */
    private android.view.View.OnClickListener onClick = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_back) {
                onBackClicked();
            }

        }
    };

    protected void onBackClicked() {
        BaseActivity.this.finish();
    }

    /**
     * Looks in the cache first, then in the content view, and stores only non-null hits, so a
     * missing id is searched again on every call. Stored entries stay for the activity's lifetime.
     * The cast is unchecked, so a wrong type parameter fails at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {

        View cacheView = mViewForId.get(id);
        if (cacheView != null) {
            return (T) cacheView;
        }
        View view = findViewById(id);
        if (view != null) {
            mViewForId.put(id, view);

        }
        return (T) view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id, View.OnClickListener onClickListener) {
        View view = $(id);
        if (onClickListener != null && view != null) {
            view.setOnClickListener(onClickListener);
        }
        return (T) view;
    }

    /**
     * Applies one listener to several ids, skipping ids that are not in the layout.
     */
    public void $(View.OnClickListener onClickListener, int... ids) {
        for (int id : ids) {
            View view = $(id);
            if (view != null) {
                view.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * These text helpers do not check for null, so the id must exist in the current layout.
     */
    public TextView setText(int id, int RId) {
        TextView tV = $(id);
        tV.setText(context.getResources().getString(RId));
        return tV;
    }

    public TextView setText(int id, String content) {
        TextView tV = $(id);
        tV.setText(content);
        return tV;
    }

    public String getTextString(int id) {
        TextView tV = $(id);
        return tV.getText().toString();
    }

    /**
     * The GONE and VISIBLE overloads all skip null views or missing ids instead of throwing.
     */
    public void GONE(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    public void GONE(View... view) {
        for (View v : view) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void GONE(int id) {
        View view = $(id);
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    public void GONE(int... ids) {
        for (int id : ids) {
            View view = $(id);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void VISIBLE(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    public void VISIBLE(View... view) {
        for (View v : view) {
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    public void VISIBLE(int id) {
        View view = $(id);
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    public void VISIBLE(int... ids) {
        for (int id : ids) {
            View view = $(id);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    private Toast toast;
    private String text;

    /**
     * Reuses the last Toast when the text is unchanged, so repeated calls with the same message
     * re-show one toast instead of stacking new ones. Example: showToast("a") twice creates one
     * Toast and shows it twice, while showToast("b") next creates a new one. Empty text becomes ""
     * only when a toast already exists.
     */
    public void showToast(String text) {
        if (toast != null) {
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            if (!text.equals(this.text)) {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
        } else {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        this.text = text;
        toast.show();
    }

    public void showToast(int msg) {
        showToast(getString(msg));
    }

    public void showToastNetErroe() {
        showToast(R.string.baseNetError);
    }

    /**
     * A new dialog is built whenever none is showing. It is shown before setContentView so that
     * the dialog's own content is created first and then replaced by the custom layout. When the
     * activity is finishing, the dialog is built but not shown. The message is always written into
     * textView1 of that layout.
     */
    public Dialog showProgressDialog(String message) {
        if (pDialog == null || pDialog != null && !pDialog.isShowing()) {
            pDialog = new ProgressDialog(context, R.style.ProgressDialogStyle);
            pDialog.setCanceledOnTouchOutside(false);
            if(!isFinishing())pDialog.show();
            View view = LayoutInflater.from(context).inflate(R.layout.ajk_progres_dialog, null);
            pDialog.setContentView(view);
        }
        TextView toast = (TextView) pDialog.findViewById(R.id.textView1);
        toast.setText(message);
        return pDialog;
    }

    /**
     * Clears the reference even when nothing was showing, so the next showProgressDialog always
     * builds a fresh dialog.
     */
    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
            pDialog.dismiss();
        }
        pDialog = null;
    }

    public Dialog showProgressDialog(int message) {
        return showProgressDialog(context.getResources().getString(message));
    }

    public int getScreenWidth(Context context) {
        return ImageUtils.getScreenWidth(context);
    }

    public int getScreenHeight(Context context) {
        return ImageUtils.getScreenHeight(context);
    }

    /**
     * Confirming the dialog finishes this activity; cancelling does nothing.
     */
    public void dataErroe(String toast) {
        com.dalroro.android.common.widget.Dialog.showRadioDialog(context, toast,
                new com.dalroro.android.common.widget.Dialog.DialogClickListener() {
            @Override
            public void confirm() {
                finish();

            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Waits 500 ms on the list's handler before ending the refresh state, then shows the toast
     * only for non-empty text.
     */
    protected void LoadMoreDoneToast(final String toast, final PullToRefreshListView listview) {
        listview.postDelayed(new Runnable() {

            @Override
            public void run() {
                listview.onRefreshComplete();
                if (!TextUtils.isEmpty(toast)) {
                    showToast(toast);
                }
            }
        }, 500);
    }

    public View ShowEmptyView(String toast) {
        return ShowEmptyView(toast, R.drawable.ajk_tip, false, null);
    }

    public View ShowEmptyView(String toast, int showErrorIcon) {
        return ShowEmptyView(toast, showErrorIcon, false, null);
    }

    public View ShowEmptyView() {
        return ShowEmptyView(getString(R.string.load), 0, true, null);
    }

    /**
     * Uses the layout's loadingLayout when present; otherwise it inflates a detached view that the
     * caller must attach, for example through setEmptyView. The loading view's image must hold an
     * AnimationDrawable, which is started or stopped with showProgress. A positive icon id is
     * drawn above the text, and zero clears it. The reload button is looked up in the activity's
     * layout, not in the returned view.
     */
    public View ShowEmptyView(String toast, int showErrorIcon, boolean showProgress, final OnReload onReload) {
        View view = $(R.id.loadingLayout);
        TextView toastTv;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ajk_layout_list_empty_view, null);
            toastTv = (TextView) view.findViewById(R.id.toast);
        } else {
            toastTv = (TextView) view.findViewById(R.id.toast);
        }
        VISIBLE(view);

        if (!TextUtils.isEmpty(toast)) {
            toastTv.setText(toast);
        }
        if (showErrorIcon > 0) {
            Drawable drawable = context.getResources().getDrawable(showErrorIcon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            toastTv.setCompoundDrawables(null, drawable, null, null);
        } else {
            toastTv.setCompoundDrawables(null, null, null, null);
        }
        ImageView progressBar = (ImageView) view.findViewById(R.id.loadProgressBar);
        AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getDrawable();
        if (showProgress) {
            VISIBLE(progressBar);
            animationDrawable.start();
        } else {
            animationDrawable.stop();
            GONE(progressBar);
        }
        TextView reloadView = (TextView) $(R.id.reLoad);
        if (onReload != null) {
            if (reloadView != null) {
                VISIBLE(reloadView);
                reloadView.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        onReload.onReload();

                    }
                });
            }
        } else {
            GONE(reloadView);
        }

        return view;
    }

    public void HideEmptyView() {
        GONE($(R.id.loadingLayout));
    }

    /**
     * Shows the tip icon with no spinner and wires the reload callback.
     */
    public void showErroeReloadView(String toast, final OnReload onReload) {
        ShowEmptyView(toast, R.drawable.ajk_tip, false, onReload);

    }

    /**
     * The URL is stored as the view's tag before loading. A zero default drawable falls back to
     * the ajk_pic placeholder. The loader is fetched lazily once, and screen size is passed as the
     * target bounds.
     */
    public void loadImage(String url, ImageView imgAvatar, boolean isBackGround, int defaultDrawable, View vbar) {
        if (defaultDrawable == 0) {
            defaultDrawable = R.drawable.ajk_pic;
        }
        imgAvatar.setTag(url);

        if (asynLoaderImage == null) {
            asynLoaderImage = ImageLoader.getInstance(this);
        }
        asynLoaderImage.loadImage(url, imgAvatar, defaultDrawable, getScreenWidth(context), getScreenHeight(context));

    }

    /**
     * Codes 508 and 509 have their own messages; 401 and any other code show the generic login
     * tip.
     */
    public void showNeedLoginTips(String code) {
        if (code.equals("401")) {
            showToast(getString(R.string.needLoginTips));
        } else if (code.equals("508")) {

            showToast(getString(R.string.loginTimeOut));
        } else if (code.equals("509")) {
            showToast(getString(R.string.loginAtOtherDevice));
        } else {
            showToast(getString(R.string.needLoginTips));
        }


    }

    /**
     * Listener attached to each client from getData; it runs the activity-side handling before the
     * caller's OnResult.
     */
    private class BaseDataLoadStateListener implements ALDBaseHttpClient.DataLoadStateListener {
        private OnResult mOnResult;

        public BaseDataLoadStateListener(int requestTag, OnResult onResult) {
            this.mOnResult = onResult;
        }

        @Override
        public void requestNeedLogin(ALDBaseHttpClient clinet, HttpRequestPath httpRequestPath, String code) {
            dismissProgressDialog();
            showNeedLoginTips(code);
        }

        @Override
        public boolean dataStartLoad(ALDBaseHttpClient clinet, HttpRequestPath httpRequestPath) {
            return false;
        }

        /**
         * The progress dialog is dismissed even when there is no callback. isLoadError runs before
         * onResult so the rewritten error message is what reaches the caller.
         */
        @Override
        public void dataLoadDone(ALDBaseHttpClient clinet, HttpRequestPath httpRequestPath, String code,
                                 ALDResult parserResult) {
            dismissProgressDialog();
            if (mOnResult != null) {
                isLoadError(code,parserResult);
                mOnResult.onResult(clinet, httpRequestPath, code, parserResult, parserResult.getErrorMsg());
            }
        }

    }

    public interface OnReload {
        public void onReload();
    }

    public interface OnResult {
        public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String code,
                             ALDResult result, String error);
    }

    public boolean loginPopFinish() {
        return true;
    }

    /**
     * Every client built here shares the activity context and routes results through
     * BaseDataLoadStateListener.
     */
    public BasicsHttpClient getData(OnResult onResult, int requestTag) {
        ALDBaseHttpClient.DataLoadStateListener listener = new BaseDataLoadStateListener(requestTag, onResult);
        return new BasicsHttpClient(context, listener);
    }

    /**
     * Needs a public constructor taking (Context, DataLoadStateListener), because getConstructor
     * finds only public ones. Any reflection failure is logged and null is returned.
     */
    @SuppressWarnings("unchecked")
    public <T extends BasicsHttpClient> T getData(OnResult onResult, int requestTag, Class<T> clazz) {
        try {
            Class<?>[] paramTypes = {Context.class, ALDBaseHttpClient.DataLoadStateListener.class};
            ALDBaseHttpClient.DataLoadStateListener listener = new BaseDataLoadStateListener(requestTag, onResult);
            Object[] params = {context, listener};
            Constructor<T> con = clazz.getConstructor(paramTypes);
            return con.newInstance(params);
        } catch (Exception e) {
            LogCat.e("BaeActivity", "getData error", e);

        }
        return null;
    }

    /**
     * Rewrites the result's error message for known codes and returns true; codes -400 and -100
     * are also normalized to -400. Example: code "-100" gets the network message and code "-400".
     * Unknown codes leave the result untouched and return false.
     */
    public boolean isLoadError(String code, ALDResult result) {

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

    /**
     * Hides the soft keyboard only when the input manager is active and some view holds focus,
     * since the focused view's window token is required.
     */
    public void hiddenKeybord() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = manager.isActive();
        if (isOpen) {
            if (manager != null) {
                View v = getCurrentFocus();
                if (v != null) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }


    /**
     * For network codes the adapter keeps its items and only the empty view and toast change. Code
     * "0" clears the items and shows noResultToast. Any other code clears the items and falls back
     * to a generic failure text when noResultToast is empty.
     */
    public void showListErroe(PullToRefreshListView listView, ALDBaseAdapter<?> adapter, String noResultToast, String code) {

        if (code.equals("-400") || code.equals("-100")) {
            listView.setEmptyView(ShowEmptyView("网络错误，\n确认网络无误后下拉刷新"));
            showToast("网络异常");
        } else if (code.equals("0")) {

            adapter.clearItems();
            listView.setEmptyView(ShowEmptyView(noResultToast));

        } else {
            adapter.clearItems();
            listView.setEmptyView(ShowEmptyView(StringUtils.isEmpty(noResultToast) ? "加载失败" : noResultToast ));
        }

    }

    public View addClickEffect(int id, View.OnClickListener clickListener) {
        return addClickEffect($(id, clickListener));
    }

    /**
     * Fades the view to 0.3 alpha on press and back to 1.0 on release or cancel. A new
     * GestureDetector is made for each event, so it keeps no state between events. Its callbacks
     * all return false, which leaves the event to the view's own handling, so click listeners
     * still fire.
     */
    public View addClickEffect(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.3f).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f).start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f).start();
                        break;
                }
                return new GestureDetector(context,
                        new GestureDetector.OnGestureListener() {
                            @Override
                            public boolean onDown(MotionEvent e) {
                                return false;
                            }

                            @Override
                            public void onShowPress(MotionEvent e) {

                            }

                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {

                                return false;
                            }

                            @Override
                            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                                return false;
                            }

                            @Override
                            public void onLongPress(MotionEvent e) {

                            }

                            @Override
                            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                                return false;
                            }
                        }).onTouchEvent(event);

            }
        });
        return v;
    }

    /**
     * Gives anonymous inner classes a typed handle to the enclosing activity.
     */
    public BaseActivity getActivity() {
        return BaseActivity.this;
    }

    /**
     * Debounce flag shared by every isClick call on this activity.
     */
    private boolean isClick = true;

    /**
     * Returns true at most once per second. Example: a tap at 0 ms returns true, one at 500 ms
     * returns false, and after the posted runnable resets the flag at 1000 ms the next tap returns
     * true again.
     */
    public boolean isClick(final View v) {
        if (isClick) {
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClick = true;
                }
            }, 1000);
            isClick = false;
            return true;
        }
        return false;
    }

    /**
     * Each lookup resets the configuration to defaults and applies it, so a system font scale such
     * as 1.3 is replaced by 1.0 and text sizes ignore the user's font setting.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();    //解决字体放大问题
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

}
