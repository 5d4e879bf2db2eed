/*
 * Base activity that screens extend. It locks portrait, tints the status bar, registers itself in
 * the activity list held by BaseActivity on create and removes itself on destroy, and plays slide
 * animations on start and finish. Title-bar helpers reuse fixed placeholder views by giving them
 * new ids and routing their clicks to one replaceable listener, whose default closes the screen
 * for the back id. Views found through $ are cached per id in a SparseArray created in onCreate,
 * so lookups must come after onCreate. Network clients from getData report to a private listener
 * that closes the progress dialog, rewrites messages for known error codes and then calls the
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
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.imageloaderv2.ImageLoader;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Fragment last shown by addFragmentContainer; its tag key is compared so the same fragment is
     * not shown twice in a row.
     */
    public BaseFragment contentFragment;
    /**
     * Last toast built by showToast, kept so the same message reuses it instead of building a new
     * one.
     */
    private Toast toast;
    /**
     * Text the current toast was built with; compared against the next message to decide whether
     * to rebuild.
     */
    private String text;

    /**
     * Built on the first loadImage call and then reused for this activity.
     */
    private ImageLoader asynLoaderImage;
    /**
     * Maps a view id to the first non-null view found for it; null until onCreate runs.
     */
    private SparseArray<View> mViewForId;
    /**
     * Progress dialog from showProgressDialog; null when none has been made or after
     * dismissProgressDialog.
     */
    protected ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // setStatusBarColor exists only on newer API levels, so the call is guarded by this
        // version check.
        if (ApiUtils.isLolinpop()) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.themeColor));
        }
        ApiUtils.setStatusBarDarkMode(true, this);
        // The helpers that use context (toasts, dialogs, setTitleStr(int), loadImage) need
        // onCreate to have run first.
        context = this;
        // Adds this activity to the shared list that finishAllExcept and popToActivity walk;
        // onDestroy removes it again.
        BaseActivity.putActivity(this);
        mViewForId = new SparseArray<View>();
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Must run right after finish so this pair replaces the default exit animation.
        overridePendingTransition(R.anim.push_finish_in, R.anim.push_out);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Runs right after starting so the slide-in pair replaces the default transition; the
        // for-result variant below does the same.
        overridePendingTransition(R.anim.push_in, R.anim.push_activity);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_in, R.anim.push_activity);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the window goes away, so it is not left attached to a
        // destroyed activity.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        BaseActivity.popActivity(this);
        super.onDestroy();
    }
    
    /**
     * Returns false with no transaction when startFragment's tag key equals the current
     * fragment's. Otherwise it hides hideFragment, then shows startFragment if it is already added
     * or adds it to container under its tag key. For example, switching tabs A, B, A hides B and
     * shows the existing A rather than adding a second copy. startFragment must be non-null.
     */
    public boolean addFragmentContainer(BaseFragment hideFragment, BaseFragment startFragment, int container) {
        if (contentFragment != null && contentFragment.getTagKey().equals(startFragment.getTagKey()))
            return false;
        // Recorded before commit, so later calls compare against this fragment even while the
        // transaction is still pending.
        contentFragment = startFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        String tagKey = startFragment.getTagKey();
        if (hideFragment != null)
            transaction.hide(hideFragment);
        if (startFragment.isAdded())
            transaction.show(startFragment);
        else
            transaction.add(container, startFragment, tagKey);
        // Allows the switch after state has been saved, at the cost that it may not survive a
        // state restore.
        transaction.commitAllowingStateLoss();
        return true;
    }

    /**
     * No-op for null or not-added fragments; any exception during removal is printed and
     * swallowed.
     */
    public void removeFragment(BaseFragment fragment) {
        if (fragment == null)
            return;
        try {
            if (fragment.isAdded()) {
                    FragmentTransaction transaction =
                             getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    
    
    /**
     * Receivers read the int extra "dataType" and, only when data was non-null, the Serializable
     * extra "data".
     */
    public void sendBroadcast(String action, int type,
            java.io.Serializable data) {
        Intent intent = new Intent(action);
        intent.putExtra("dataType", type);
        if (data != null)
            intent.putExtra("data", data);
        sendBroadcast(intent);
    }

    public TextView setTitleStr(int strId) {
        return setTitleStr(context.getResources().getString(strId));
    }

    /**
     * Returns null when the current layout has no title view, so callers must check before using
     * the result.
     */
    public TextView setTitleStr(String text) {
        TextView title  = (TextView) findViewById(R.id.title);
        if (title == null) {
            return null;
        }
        title.setVisibility(View.VISIBLE);
        title.setText(text);
        return title;
    }
    
    @Override
    public void setTitle(int titleId) {
        // Keeps the layout's title view and the window title in step.
        setTitleStr(titleId);
        super.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title shows as an empty string in the title view.
        setTitleStr(title == null ? "":title.toString());
        super.setTitle(title);
    }


    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException for other strings; returns null when no view has this id.
     */
    public TextView setViewTextColor(int id, String color) {
        TextView textView = (TextView) findViewById(id);
        if(textView == null) {
            return null;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(Color.parseColor(color));
        return textView;
    }

    /**
     * colorID is a color resource id, not a color value.
     */
    public TextView setViewTextColor(int id, int colorID) {
        TextView textView = (TextView) findViewById(id);
        if(textView == null) {
            return null;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(getResources().getColor(colorID));
        return textView;
    }

    /**
     * Reuses the layout's ImageButton1 placeholder and renames it to viewId, so the placeholder id
     * finds nothing after the first call; the layout must contain it. The right-button method
     * below works the same way with ImageButton2.
     */
    public ImageButton onCreateTitleLeftBtn(int viewId, int resID) {
        ImageButton btn = (ImageButton) (findViewById(R.id.ImageButton1));
        btn.setImageResource(resID);
        btn.setId(viewId);
        // Passes the listener held at this moment; a later setOnClickListener does not reach
        // buttons already set up.
        btn.setOnClickListener(onClick);
        btn.setVisibility(View.VISIBLE);
        return btn;
    }

    public ImageButton onCreateTitleRightBtn(int viewId, int resID) {
        ImageButton btn = (ImageButton) (findViewById(R.id.ImageButton2));
        btn.setImageResource(resID);
        btn.setId(viewId);
        btn.setOnClickListener(onClick);
        btn.setVisibility(View.VISIBLE);
        return btn;
    }
    /**
     * Uses the title_back id, which the default onClick maps to onBackClicked, and adds the press
     * fade.
     */
    public TextView onCreateBack() {
        return (TextView) addClickEffect(onCreateTitleLeftTxt(R.id.title_back,
                R.drawable.ajk_back, R.string.back));
    }
    public TextView onCreateTitleLeftTxt(int id, int resId, int strId) {
        return onCreateTitleLeftTxt(id, resId, getResources().getString(strId));
    }
    /**
     * Reuses the textview1 placeholder the same way as the image buttons, so it also loses its
     * original id.
     */
    public TextView onCreateTitleLeftTxt(int viewId, int resId, String text) {
        TextView tv = (TextView) (findViewById(R.id.textview1));
        tv.setId(viewId);
        tv.setText(text);
        tv.setClickable(true);
        tv.setOnClickListener(onClick);
        tv.setVisibility(View.VISIBLE);

        // A resId of 0 means no icon. Bounds must be set because setCompoundDrawables draws using
        // the drawable's bounds, unlike the WithIntrinsicBounds variant.
        if (resId > 0) {
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight()); 
            tv.setCompoundDrawables(drawable, null, null, null); 
        }
        return tv;
    }

    public TextView onCreateTitleRightTxt(int id, int resId, int strId) {
        return onCreateTitleRightTxt(id, resId, getResources().getString(strId));
    }

    public TextView onCreateTitleRightTxt(int viewId, int resId, String text) {
        TextView tv = (TextView) (findViewById(R.id.textview2));
        tv.setId(viewId);
        tv.setText(text);
        tv.setOnClickListener(onClick);
        tv.setVisibility(View.VISIBLE);

        if (resId > 0) {
            Drawable drawable= context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight()); 
            // The icon goes to the left of the text here as well.
            tv.setCompoundDrawables(drawable, null, null, null); 
        }
        return tv;
    }

    /**
     * Default handler: only the title_back id reacts; clicks on any other id are ignored until a
     * listener replaces this one.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_back) {
                onBackClicked();
            }
        }
    };
    /**
     * Affects only title views set up afterwards. The new listener replaces the back handling
     * unless it checks title_back itself.
     */
    public void setOnClickListener(View.OnClickListener onClick) {
        this.onClick = onClick;
    }

    /**
     * Attaches the listener only when the view exists and the listener is non-null. The cast is
     * unchecked, so a wrong T fails at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id, View.OnClickListener listener) {
        View mCacheView = $(id);
        if (mCacheView != null && listener != null) {
            mCacheView.setOnClickListener(listener);
        }
        return (T) mCacheView;
    }

    /**
     * The first hit for an id calls findViewById and caches the view. Misses are not cached:
     * $(R.id.reLoad) returning null before the layout is set still finds the view on a later call.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        View mCacheView = mViewForId.get(id);
        if (mCacheView != null) {
            return (T) mCacheView;
        }
        mCacheView = findViewById(id);
        if (mCacheView != null) {
            mViewForId.put(id, mCacheView);
        }
        return (T) mCacheView;
    }

    /**
     * Both visibility helpers accept null and do nothing for it.
     */
    public void GONE(View view) {
        if (view == null)
            return;
        view.setVisibility(View.GONE);
    }

    public void VISIBLE(View view) {
        if (view == null)
            return;
        view.setVisibility(View.VISIBLE);
    }



    /**
     * Subclasses override this to change what the back title button does.
     */
    protected void onBackClicked() {
        finish();
    }
    
    /**
     * Builds a new centered toast only when none exists or the text differs from the last one; the
     * same text shows the existing toast again. For example, "a", "a", "b" builds two toasts. Null
     * or empty text becomes "" only on the branch where a toast already exists.
     */
    public void showToast(String text) {
        if(toast != null) {
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            if(!TextUtils.equals(this.text, text)) {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            
        }else {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        // Remembered for the comparison on the next call.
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
     * Makes a new dialog only when none exists or the current one is hidden; while one is showing,
     * the message is ignored and that dialog is returned. show runs the ProgressDialog's own setup
     * first, so the custom layout set afterwards replaces its default content.
     */
    public Dialog showProgressDialog(String message) {
        if (pDialog == null || !pDialog.isShowing()) {
            pDialog = new ProgressDialog(context,
                    R.style.ProgressDialogStyle);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            // Inflating with no parent means the root element's layout params are not applied.
            ViewGroup vgroup = null;
            View root = LayoutInflater.from(context).inflate(
                    R.layout.ajk_progres_dialog, vgroup);
            pDialog.setContentView(root);
            ((TextView) root.findViewById(R.id.textView1)).setText(message);
        }
        return pDialog;
    }
    
    /**
     * cancel also notifies any cancel listener. The field is cleared in every case, so the next
     * showProgressDialog builds a fresh dialog.
     */
    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
            pDialog.dismiss();
        }
        pDialog = null;
    }

    protected Dialog showProgressDialog(int message) {
        return showProgressDialog(context.getResources().getString(message));
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException; returns the default
     * display's size in pixels. The height method below works the same way.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Shows a one-button dialog whose confirm closes this activity; cancel does nothing.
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
     * Set to this activity in onCreate and null before that.
     */
    public Context context;

    
    public void loadImage(String url, ImageView imgAvatar,
            boolean isBackGround, int defaultDrawable, View vbar) {
        // A defaultDrawable of 0 means "use the shared placeholder image".
        if (defaultDrawable == 0)
            defaultDrawable = R.drawable.ajk_pic;
        imgAvatar.setTag(url);
        if (asynLoaderImage == null)
            asynLoaderImage = ImageLoader.getInstance(this);
        asynLoaderImage.loadImage(url, imgAvatar, defaultDrawable);
    }

    
    /**
     * 508 and 509 have their own messages; 401 and any other code show the need-login tip.
     */
    public void showNeedLoginTips(int code) {
        if (code == 401)
            showToast(getString(R.string.needLoginTips));
        else if (code == 508)
            showToast(getString(R.string.loginTimeOut));
        else if (code == 509)
            showToast(getString(R.string.loginAtOtherDevice));
        else
            showToast(getString(R.string.needLoginTips));
    }

    
    /**
     * The returned client reports through a BaseDataLoadStateListener, so its results reach
     * onResult after the dialog is closed.
     */
    public BasicsHttpClient getData(BaseActivity.OnResult onResult, int requestTag) {
        ALDBaseHttpClient.DataLoadStateListener listener = new BaseDataLoadStateListener(
                requestTag, onResult);
        return new BasicsHttpClient(context, listener);
    }

    
    /**
     * clazz needs a public (Context, DataLoadStateListener) constructor, since getConstructor
     * finds only public ones. Any reflection failure is logged and null is returned, so callers
     * must check for null.
     */
    public <T extends BasicsHttpClient> T getData(BaseActivity.OnResult onResult,
            int requestTag, Class<T> clazz) {
        try {
            Class<?>[] paramTypes = new Class[] { Context.class,
                    ALDBaseHttpClient.DataLoadStateListener.class };
            ALDBaseHttpClient.DataLoadStateListener listener = new BaseDataLoadStateListener(
                    requestTag, onResult);
            Object[] params = new Object[] { context, listener };
            Constructor<T> con = clazz.getConstructor(paramTypes);
            return con.newInstance(params);
        } catch (Exception e) {
            LogCat.e("BaeActivity", "getData error", e);
        }
        return null;
    }

    
    
    /**
     * As an inner class it uses this activity's dialog and error mapping for every client built by
     * getData.
     */
    private class BaseDataLoadStateListener implements ALDBaseHttpClient.DataLoadStateListener {
        private BaseActivity.OnResult mOnResult;

        
        public BaseDataLoadStateListener(int requestTag, BaseActivity.OnResult onResult) {
            mOnResult = onResult;
        }

        @Override
        public boolean dataStartLoad(ALDBaseHttpClient httpClient,
                HttpRequestPath requestPath) {
            return false;
        }

        @Override
        public void dataLoadDone(ALDBaseHttpClient httpClient,
                HttpRequestPath requestPath, String errorCode, ALDResult result) {
            // Closing the dialog first clears pDialog, so a callback that calls showProgressDialog
            // gets a new dialog.
            dismissProgressDialog();
            if (mOnResult != null) {
                // Rewrites the message for known codes before onResult reads getErrorMsg, so the
                // caller receives the replaced text.
                isLoadError(errorCode, result);
                mOnResult.onResult(httpClient, requestPath, errorCode,
                        result, result.getErrorMsg());
            }
        }

        @Override
        public void requestNeedLogin(ALDBaseHttpClient httpClient,
                HttpRequestPath requestPath, String requestKey) {
        }

        
    }

    
    /**
     * Sets a fixed user-facing message and returns true for -400 and -100 (network), -3 (server),
     * -2 (request) and 401 (not logged in). Any other code leaves the message unchanged and
     * returns false. errorCode must be non-null.
     */
    public boolean isLoadError(String errorCode, ALDResult result) {
        if (errorCode.equals("-400") || errorCode.equals("-100")) {
            result.setErrorMsg("网络链接错误,请检测后重试");
        } else if (errorCode.equals("-3")) {
            result.setErrorMsg("抱歉,服务器处理异常");
        } else if (errorCode.equals("-2")) {
            result.setErrorMsg("请求错误");
        } else if (errorCode.equals("401")) {
            result.setErrorMsg("检测到帐号未登录,请登录后重试");
        } else {
            return false;
        }
        return true;
    }

    
    /**
     * Hides the keyboard only when an input method is active and a view has focus, because the
     * window token comes from the focused view. HIDE_NOT_ALWAYS leaves a keyboard the user opened
     * explicitly.
     */
    public void hiddenKeybord() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = inputManager.isActive();
        if (isOpen && BaseFragmentActivity.this.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(
                    BaseFragmentActivity.this.getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    
    /**
     * Walks the shared list from newest to oldest and finishes each activity whose class string
     * differs from clazz; subclasses do not match, and a null clazz finishes them all. Because the
     * walk runs backwards, exceptActivity ends as the oldest match, and it is the only entry left
     * in the cleared list.
     */
    public boolean finishAllExcept(Class<? extends Activity> clazz) {
        List<Activity> viewManager = BaseActivity.getViewManager();
        int len = viewManager.size();
        Activity exceptActivity = null;
        for (int i = len - 1; i >= 0; i--) {
            Activity activity = viewManager.get(i);
            if (clazz != null
                    && activity.getClass().toString().equals(clazz.toString())) {
                exceptActivity = activity;
            } else {
                activity.finish();
            }
        }
        viewManager.clear();
        if (exceptActivity != null) {
            viewManager.add(exceptActivity);
            return true;
        }
        return true;
    }

    /**
     * Climbs superclasses until Activity itself. For SubHome extends Home, clazz Home gives
     * SubHome (no), then Home (yes), so true. Passing Activity.class returns false, because the
     * loop stops before comparing it.
     */
    public static boolean activityIsKindOfClazz(Activity activity,
            Class<? extends Activity> clazz) {
        Class<?> tempClazz = activity.getClass();
        while (tempClazz != Activity.class) {
            if (tempClazz == clazz)
                return true;
            tempClazz = tempClazz.getSuperclass();
        }
        return false;
    }

    /**
     * 退到指定 Activity
     */
    public boolean popToActivity(Class<? extends Activity> clazz) {

        // Collects activities from newest down until the first one of kind clazz, then finishes
        // and removes the collected ones; the match and all older entries stay. Returns false only
        // for a null clazz.
        List<Activity> viewManager = BaseActivity.getViewManager();
        if (clazz == null)
            return false;
        int len = viewManager.size();
        ArrayList<Activity> tempList = new ArrayList<Activity>();
        boolean hasFindView = false;
        for (int i = len - 1; i >= 0; i--) {
            Activity activity = viewManager.get(i);
            if (activityIsKindOfClazz(activity, clazz)) {
                hasFindView = true;
                break;
            }
            tempList.add(activity);
        }
        // When nothing matches, a new clazz screen is opened first, and then every listed activity
        // is finished.
        if (!hasFindView)
            IntentHelper.openClass(this, clazz);
        for (Activity activity : tempList) {
            activity.finish();
            viewManager.remove(activity);
        }

        return true;
    }

    /**
     * Fades the view to 0.3 alpha on press and back to 1 on release or cancel. With every gesture
     * callback returning false, the detector reports the event as not handled, so the view's own
     * touch handling still runs and its click listener fires.
     */
    public View addClickEffect(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ObjectAnimator.ofFloat(v, "alpha", 1f, 0.3f).start();

                    break;
                case MotionEvent.ACTION_UP:
                    ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f).start();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f).start();
                    break;
                default:

                }
                return new GestureDetector(context,
                        new GestureDetector.OnGestureListener() {
                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                return false;
                            }

                            @Override
                            public void onShowPress(MotionEvent e) {
                            }

                            @Override
                            public boolean onScroll(MotionEvent e1,
                                    MotionEvent e2, float distanceX,
                                    float distanceY) {
                                return false;
                            }

                            @Override
                            public void onLongPress(MotionEvent e) {
                            }

                            @Override
                            public boolean onFling(MotionEvent e1,
                                    MotionEvent e2, float velocityX,
                                    float velocityY) {
                                return false;
                            }

                            @Override
                            public boolean onDown(MotionEvent e) {
                                return false;
                            }
                        }).onTouchEvent(event);
            }
        });
        return v;
    }


    /**
     * One flag shared by every view that calls isClick in this activity.
     */
    private boolean isClick = true;
    /**
     * 防止连击
     */
    public boolean isClick(View v) {
        // Returns true at most once per second. For example, taps at 0 ms and 400 ms return true
        // and false, and a tap at 1200 ms returns true again once the delayed reset on v has run.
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

    public View ShowEmptyView(String toast) {
        // These shortcuts fill in defaults: the tip icon without spinner, or the loading text with
        // a spinner and no icon.
        return ShowEmptyView(toast, R.drawable.ajk_tip, false, null);
    }

    public View ShowEmptyView(String toast, int showErrorIcon) {
        return ShowEmptyView(toast, showErrorIcon, false, null);
    }

    public View ShowEmptyView() {
        return ShowEmptyView(getString(R.string.load), 0, true, null);
    }

    /**
     * Uses the layout's loadingLayout when present; otherwise it inflates a standalone view with
     * no parent, which the caller must attach. A null or empty toast keeps the current text. An
     * icon id above 0 is drawn above the text; 0 clears it.
     */
    public  View ShowEmptyView(String toast, int showErrorIcon,
                                   boolean showProgress, final BaseActivity.OnReload onReload) {
        View view = $(R.id.loadingLayout);
        TextView toastTv;
        if (view == null) {
            ViewGroup viewGroup = null;
            view = LayoutInflater.from(context).inflate(
                    R.layout.ajk_layout_list_empty_view, viewGroup);
            toastTv = (TextView) view.findViewById(R.id.toast);
        }else {
            toastTv = (TextView) view.findViewById(R.id.toast);
        }

        VISIBLE(view);

        if (!TextUtils.isEmpty(toast)) {
            toastTv.setText(toast);
        }

        if (showErrorIcon > 0) {
            Drawable drawable = context.getResources().getDrawable(
                    showErrorIcon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight()); // 这一步必须要做,否则不会显示.
            toastTv.setCompoundDrawables(null, drawable, null, null);
        } else {
            toastTv.setCompoundDrawables(null, null, null, null);
        }

        ImageView progressBar = (ImageView) view
                .findViewById(R.id.loadProgressBar);
        // loadProgressBar's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) progressBar
                .getDrawable();
        if (showProgress) {
            VISIBLE(progressBar);
            animationDrawable.start();
        } else {
            animationDrawable.stop();
            GONE(progressBar);
        }
        // Looked up in the activity's window, not inside view, so an inflated view that is not yet
        // attached shows no reload button.
        TextView reloadView = (TextView) $(R.id.reLoad);
        if (onReload != null) {
            if (reloadView != null) {
                VISIBLE(reloadView);
                reloadView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onReload.onReload();
                    }
                });
            }
        } else {
            // GONE tolerates a null view when the layout has no reload button.
            GONE(reloadView);
        }
        return view;
    }

    public void HideEmptyView() {
        GONE($(R.id.loadingLayout));
    }

    public void showErroeReloadView(String toast, final BaseActivity.OnReload onReload) {
        ShowEmptyView(toast, R.drawable.ajk_tip, false, onReload);
    }
    /**
     * The id must exist in the layout, or setText and getTextString throw NullPointerException.
     */
    public TextView setText(int id, String content) {
        TextView tV=$(id);
        tV.setText(content);
        return tV;
    }
    public String getTextString(int id) {
        TextView tV=$(id);
        return tV.getText().toString();
    }

    @Override
    public Resources getResources() {
        final Resources res = super.getResources();
        // setToDefaults sets fontScale to 1, and this runs on every call. Text sizes therefore
        // ignore the system font-size setting.
        final Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
