/*
 * Base screen for fragment-based activities. onCreate forces portrait, colours the status bar and
 * passes the activity to BaseActivity.putActivity; onDestroy calls popActivity. finishAllExcept
 * and popToActivity read and edit that shared list through BaseActivity.getViewManager. The
 * title-bar helpers reuse fixed view ids from the layout and route clicks through one listener
 * field. Network helpers build BasicsHttpClient instances whose listener closes the progress
 * dialog and rewrites known error codes into messages before the caller's OnResult sees the
 * result.
 */
package com.selverio.healthy.view.base;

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
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.imageloaderv2.ImageLoader;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.LogCat;
import com.selverio.healthy.net.BasicsHttpClient;
import com.selverio.healthy.utils.ApiUtils;
import com.selverio.healthy.utils.JKJCIntentHelper;
import com.selverio.healthy.view.base.BaseActivity.OnReload;
import com.selverio.healthy.view.base.BaseActivity.OnResult;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {

	/** 存储查找过的View */
	private SparseArray<View> mViewForId;
	/** 网络加载进度条 */
	protected ProgressDialog pDialog;
	/** Toast加载框 */
	private Toast toast;
	public Context context;
	/**
	 * Last string passed to showToast; lets a repeated identical message reuse the existing Toast
	 * instead of building a new one.
	 */
	private String text;
	/**
	 * Created lazily on the first loadImage call and then reused.
	 */
	private ImageLoader asynLoaderImage;
	/**
	 * Default handler for the title widgets, which receive this listener when they are created.
	 * Only the id jkjc_title_back, set by onCreateBack, leads to onBackClicked. Replacing it
	 * through setOnClickListener affects only widgets created afterwards.
	 */
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.jkjc_title_back) {
				onBackClicked();
			}
		}
	};
	/**
	 * Fragment last passed to addFragmentContainer as the start fragment; compared by tag key to
	 * skip switching to the fragment already shown.
	 */
	public BaseFragment contentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if(ApiUtils.isLolinpop()){
			getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.jkjc_StatusColor));
		}
		// Called after the status bar colour is set, so the text colour matches it on versions
		// where both apply.
		ApiUtils.setStatusBarDarkMode(true, this);//设置状态栏字体颜色
		context = BaseFragmentActivity.this;
		// Paired with popActivity in onDestroy, so the shared activity list holds this screen only
		// while it is alive.
		BaseActivity.putActivity(BaseFragmentActivity.this);
		// The view cache exists only from here on, so $ must not be called before onCreate.
		mViewForId = new SparseArray<View>();
	}

	@Override
	public void finish() {
		super.finish();
		// Must follow super.finish() so the exit animation replaces the default transition.
		overridePendingTransition(R.anim.jkjc_push_finish_in,
				R.anim.jkjc_push_out);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Applied after every launch started from this screen, including those made through
		// startActivityForResult.
		overridePendingTransition(R.anim.jkjc_push_in, R.anim.jkjc_push_activity);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.jkjc_push_in, R.anim.jkjc_push_activity);
	}

	protected void onDestroy() {
		// A dialog still attached when the activity is destroyed would leak its window, so it is
		// dismissed and dropped first.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		BaseActivity.popActivity(BaseFragmentActivity.this);
		super.onDestroy();

	}


	/**
	 * @Title: addFragmentContainer
	 * @Description: 为FragmentContainer添加Fragment
	 * @param:
	 * @return:
	 */
	public boolean addFragmentContainer(BaseFragment hideFragment, BaseFragment startFragment, int containerId) {
		// Returns false and commits nothing when the start fragment has the same tag key as the
		// current one. startFragment must not be null, because its tag key is read before any
		// check.
		if ((contentFragment != null) && contentFragment.getTagKey().equals(startFragment.getTagKey())) {
			return false;
		}
		// The current fragment is recorded before the transaction is committed, so it changes even
		// though the commit itself runs later.
		contentFragment = startFragment;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		String tag = startFragment.getTagKey();
		if (hideFragment != null) {
			ft.hide(hideFragment);
		}
		// An already added fragment is only shown, which keeps its views and state. A new one is
		// added under its tag key so it can be found again by tag.
		if (startFragment.isAdded()) {
			ft.show(startFragment);
		} else {
			ft.add(containerId, startFragment, tag);
		}
		// Allowing state loss lets the switch happen after onSaveInstanceState without throwing,
		// but the change may be lost if the activity is restored.
		ft.commitAllowingStateLoss();
		return true;
	}

	public void removeFragment(BaseFragment fragment) {
		if (fragment == null) {
			return;
		}
		try {
			// Only an added fragment is removed. Any exception from the transaction is printed and
			// swallowed, so callers get no failure signal.
			if (fragment.isAdded()) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(fragment);
				ft.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @Title: sendBroadcast
	 * @Description:发送广播
	 * @param:
	 * @return:
	 */
	public void sendBroadcast(String action, int infoType, Serializable object) {
		Intent intent = new Intent(action);
		intent.putExtra("dataType", infoType);
		// "dataType" is always present, but "data" is set only for a non-null object, so receivers
		// must allow for its absence.
		if (object != null) {
			intent.putExtra("data", object);
		}
		sendBroadcast(intent);
	}

	public ImageButton onCreateTitleLeftBtn(int id, int imageID) {
		// Reuses the layout's ImageButton1 and gives it a new id. After the first call it can no
		// longer be found under R.id.ImageButton1, so the button is found once per layout.
		ImageButton ib = (ImageButton) findViewById(R.id.ImageButton1);
		ib.setImageResource(imageID);
		ib.setId(id);
		ib.setOnClickListener(onClick);
		ib.setVisibility(View.VISIBLE);
		return ib;
	}

	public ImageButton onCreateTitleRightBtn(int id, int imageID) {
		ImageButton ib = (ImageButton) findViewById(R.id.ImageButton2);
		ib.setImageResource(imageID);
		ib.setId(id);
		ib.setOnClickListener(onClick);
		ib.setVisibility(View.VISIBLE);
		return ib;
	}

	public TextView onCreateBack() {
		// The boolean resource picks a blue or a white back icon. Both branches use the id
		// jkjc_title_back, so the default click listener finishes the screen.
		if(getResources().getBoolean(R.bool.jkjc_is_doctor)){//医生端标题配色不同
			return (TextView) addClickEffect(onCreateTitleLeftTxt(R.id.jkjc_title_back, R.drawable.jkjc_back_blue, R.string.jkjc_back));
		}else{
			return (TextView) addClickEffect(onCreateTitleLeftTxt(R.id.jkjc_title_back, R.drawable.jkjc_back_white, R.string.jkjc_back));
		}
	}

	/**
	 * @Title: onCreateTitleLeftTxt
	 * @Description: 创建标题栏左widget
	 * @param:
	 * @return:
	 */
	public TextView onCreateTitleLeftTxt(int id, int imageID, int textId) {
		return onCreateTitleLeftTxt(id, imageID, getResources().getString(
				textId));
	}

	public TextView onCreateTitleLeftTxt(int id, int imageID,
			String content) {
		TextView tv = (TextView) findViewById(R.id.textview1);
		tv.setId(id);
		tv.setText(content);
		tv.setClickable(true);
		tv.setOnClickListener(onClick);
		tv.setVisibility(View.VISIBLE);
		// An imageID of 0 means no icon. Bounds must be set because setCompoundDrawables draws
		// using the drawable's own bounds.
		if (imageID > 0) {
			Drawable drawable = context.getResources().getDrawable(imageID);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			tv.setCompoundDrawables(drawable, null, null, null);
		}
		return tv;
	}


	/**
	 * @Title: onCreateTitleRightTxt
	 * @Description: 创建标题栏右widget
	 * @param:
	 * @return:
	 */
	public TextView onCreateTitleRightTxt(int id, int imageID, int textId) {
		return onCreateTitleRightTxt(id, imageID, getResources().getString(
				textId));
	}

	public TextView onCreateTitleRightTxt(int id, int imageID,
			String content) {
		TextView tv = (TextView) findViewById(R.id.textview2);
		tv.setId(id);
		tv.setText(content);
		tv.setOnClickListener(onClick);
		tv.setVisibility(View.VISIBLE);
		// The icon goes on the left of the right-hand text as well, the same as in the left-hand
		// widget.
		if (imageID > 0) {
			Drawable drawable = context.getResources().getDrawable(imageID);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			tv.setCompoundDrawables(drawable, null, null, null);
		}
		return tv;
	}


	/**
	 * @Title: setTitleStr
	 * @Description: 设置标题栏
	 * @param:
	 * @return:
	 */
	public TextView setTitleStr(int strId) {
		return setTitleStr(context.getResources().getString(strId));
	}

	public TextView setTitleStr(String titleText) {
		TextView title = (TextView) findViewById(R.id.title);
		// Returns null when the current layout has no title view, so callers must check the
		// result.
		if (title == null) {
			return null;
		}
		title.setVisibility(View.VISIBLE);
		title.setText(titleText);
		return title;
	}

	@Override
	public void setTitle(int titleId) {
		setTitleStr(titleId);
		super.setTitle(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null title is shown as an empty string instead of causing a NullPointerException in
		// toString.
		setTitleStr(title == null ? "" : title.toString());
		super.setTitle(title);
	}

	public void setOnClickListener(OnClickListener onClick) {
		this.onClick = onClick;
	}

	/**
	 * @Description:查找控件对应的View视图
	 */
	public <T extends View> T $(int id, OnClickListener listener) {
		View cacheView = $(id);
		if (cacheView != null && listener != null)
			cacheView.setOnClickListener(listener);
		return (T) cacheView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id) {
		// Only found views are cached, so a missing id is searched for again on every call. The
		// cache is never cleared, so after a new content view is set, ids found earlier still
		// return the old views.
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

	/**
	 * @Title: setViewTextColor
	 * @Description: 设置view颜色
	 * @param:
	 * @return:
	 */
	public TextView setViewTextColor(int id, String color) {
		TextView view = (TextView) findViewById(id);
		if (view == null) {
			return null;
		}
		view.setVisibility(View.VISIBLE);
		// Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException for
		// text it cannot parse.
		view.setTextColor(Color.parseColor(color));
		return view;
	}

	/**
	 * @Title: setViewTextColor
	 * @Description: 设置view颜色
	 * @param:
	 * @return:
	 */
	public TextView setViewTextColor(int id, int color) {
		TextView view = (TextView) findViewById(id);
		if (view == null) {
			return null;
		}
		view.setVisibility(View.VISIBLE);
		// Here color is a colour resource id, not an ARGB value.
		view.setTextColor(getResources().getColor(color));
		return view;
	}

	/*
	 * Hide View
	 */
	public void GONE(View view) {
		if (view == null) {
			return;
		}
		view.setVisibility(View.GONE);
	}

	/*
	 * show View
	 */
	public void VISIBLE(View view) {
		if (view == null) {
			return;
		}
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Subclasses override this to change what the back title button does.
	 */
	protected void onBackClicked() {
		finish();
	}


	/**
	 * @Title: showToast
	 * @Description: Toast框
	 * @param:
	 * @return:
	 */
	public void showToast(String string) {
		// With an existing toast, the same text (for example "a" twice) reuses and re-shows that
		// Toast, while different text builds a new one. Null or empty text becomes "" only on this
		// branch; the first call passes the string unchanged.
		if (toast != null) {
			if (TextUtils.isEmpty(string)) {
				string = "";
			}
			if (!TextUtils.equals(text, string)) {
				toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
			}
		} else {
			toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		text = string;
		toast.show();
	}

	public void showToast(int msg) {
		showToast(getString(msg));
	}
	
	public void showToastNetErroe(){
		showToast(R.string.jkjc_baseNetError);
	}


	/**
	 * @param msg:
	 *            Loading显示的文字
	 */
	public Dialog showProgressDialog(String msg) {
		// A new dialog is built only when none is showing. While one is visible, msg is ignored
		// and the existing dialog is returned.
		if (pDialog == null || !pDialog.isShowing()) {
			pDialog = new ProgressDialog(context,
					R.style.jkjc_ProgressDialogStyle);
			pDialog.setCanceledOnTouchOutside(false);
			// show() comes before setContentView because the dialog sets its own content the first
			// time it is shown, which would replace a custom layout set earlier.
			pDialog.show();
			View contentView;
			contentView = LayoutInflater.from(context).inflate(
					R.layout.jkjc_progres_dialog, null);
			pDialog.setContentView(contentView);
			TextView text = (TextView) contentView.findViewById(R.id.textView1);
			text.setText(msg);

		}
		return pDialog;
	}

	public void dismissProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.cancel();
			pDialog.dismiss();
		}
		// The reference is cleared even when the dialog was not showing, so the next
		// showProgressDialog always builds a fresh dialog.
		pDialog = null;
	}

	protected Dialog showProgressDialog(int msg) {
		return showProgressDialog(context.getResources().getString(msg));
	}

	/**
	 * The context must be an Activity, otherwise the cast throws ClassCastException.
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
	 * @Title: dataErroe
	 * @Description: dataErroe
	 * @param: toast
	 * @return: void
	 */
	public void dataErroe(String toast) {
		// Confirming closes the whole screen; cancelling leaves it open.
		com.selverio.android.common.widget.Dialog.showRadioDialog(context, toast,
				new com.selverio.android.common.widget.Dialog.DialogClickListener() {
			@Override
			public void confirm() {
				finish();
			}

			@Override
			public void cancel() {

			}
		});
	}

	public void loadImage(String url, ImageView imgAvatar, boolean isBackGround,int resId, View vbar) {
		// A resId of 0 falls back to the default picture as the placeholder.
		if(resId == 0)
		{
			resId = R.drawable.jkjc_pic;
		}
		// Stores the URL on the view as its tag, where list views can use it to match a recycled
		// ImageView to its image.
		imgAvatar.setTag(url);
		if (asynLoaderImage == null) {
			asynLoaderImage = ImageLoader.getInstance(this);
		}

		asynLoaderImage.loadImage(url,imgAvatar,resId);

	}


	/**
	 * @Title: showNeedLoginTips
	 * @Description:重新登陆提示
	 */
	public void showNeedLoginTips(int what) {
		// Code 508 means the login has timed out and 509 means a login on another device. 401 and
		// every other code show the generic login message.
		if (what == 401) {
			showToast(getString(R.string.jkjc_needLoginTips));
		} else if (what == 508) {
			showToast(getString(R.string.jkjc_loginTimeOut));
		} else if (what == 509) {
			showToast(getString(R.string.jkjc_loginAtOtherDevice));
		} else {
			showToast(getString(R.string.jkjc_needLoginTips));
		}
	}

	private class BaseDataLoadStateListener implements
			ALDBaseHttpClient.DataLoadStateListener {

		private OnResult mOnResult;

		public BaseDataLoadStateListener(int targetId, OnResult onResult) {
			mOnResult = onResult;
		}

		@Override
		public boolean dataStartLoad(ALDBaseHttpClient httpClient,
				HttpRequestPath httpRequestPath) {
			return false;
		}

		@Override
		public void requestNeedLogin(ALDBaseHttpClient httpClient,
				HttpRequestPath httpRequestPath, String errorCode) {

		}

		@Override
		public void dataLoadDone(ALDBaseHttpClient httpClient,
				HttpRequestPath httpRequestPath, String errorCode,
				ALDResult result) {
			// The progress dialog is closed on every completion, even when no OnResult callback
			// was given.
			dismissProgressDialog();

			if (mOnResult != null) {
				// The error message is rewritten before the callback reads result.getErrorMsg(),
				// so callers receive the mapped text. result must not be null here.
				BaseFragmentActivity.this.isLoadError(errorCode, result);
				mOnResult.onResult(httpClient, httpRequestPath, errorCode,
						result, result.getErrorMsg());

			}
		}
	}

	public BasicsHttpClient getData(OnResult onResult, int target) {

		ALDBaseHttpClient.DataLoadStateListener loadStateListener = new BaseDataLoadStateListener(
				target, onResult);

		return new BasicsHttpClient(context,
				loadStateListener);
	}



	/**
	 * cls must declare a public constructor taking (Context, DataLoadStateListener). Any
	 * reflection failure is logged and null is returned, so callers must check the result.
	 */
	public <T extends BasicsHttpClient> T getData(OnResult onResult,int target, Class<T> cls) {

		T t = null;

		try {

			Class<?>[] paramTypes = new Class<?>[2];

			paramTypes[0] = Context.class;

			paramTypes[1] = ALDBaseHttpClient.DataLoadStateListener.class;

			ALDBaseHttpClient.DataLoadStateListener loadStateListener = new BaseDataLoadStateListener(
					target, onResult);

			Object[] argList = new Object[2];

			argList[0] = context;

			argList[1] = loadStateListener;
			Constructor<T> con = cls.getConstructor(paramTypes);

			t = con.newInstance(argList);

		} catch (Exception e) {

			LogCat.e("BaeActivity", "getData error", e);

		}

		return t;

	}



	/**
	 * @Title: isLoadError
	 * @param result
	 * @param errorCode
	 * @Description: 网络错误判断
	 */
	public boolean isLoadError(String errorCode, ALDResult result) {
		// errorCode must not be null. For example "-100" and "-400" both map to the network
		// message and return true, while "200" leaves the message unchanged and returns false.
		if (errorCode.equals("-400") || errorCode.equals("-100")) {
			result.setErrorMsg("网络链接错误,请检测后重试");
			return true;
		} else if (errorCode.equals("-3")) {
			result.setErrorMsg("抱歉,服务器处理异常");
			return true;
		} else if (errorCode.equals("-2")) {
			result.setErrorMsg("请求错误");
			return true;
		} else if (errorCode.equals("401")) {
			result.setErrorMsg("检测到帐号未登录,请登录后重试");
			return true;
		} 
		return false;
	}


	/**
	 * @Title: hiddenKeybord
	 * @Description: 隐藏键盘
	 */
	public void hiddenKeybord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		View focusView = getCurrentFocus();
		// Hiding needs the window token of a focused view, so nothing happens when no view has
		// focus.
		if (isOpen && focusView != null) {
			imm.hideSoftInputFromWindow(focusView
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}




	/**
	 * @Title: finishAllExcept
	 * @Description:关闭所有Activity除了指定的
	 */
	public boolean finishAllExcept(Class<? extends Activity> target) {
		// Walks the list from the end and finishes every activity whose class does not match
		// target; with a null target all of them are finished. After clearing, only one match is
		// put back: the one nearest index 0, since it is the last one assigned.
		List<Activity> viewManager = BaseActivity.getViewManager();
		int len = viewManager.size();
		Activity findActivity = null;
		for (int i = len - 1; i >= 0; i--) {
			Activity activity = viewManager.get(i);
			if (target != null
					&& activity.getClass().toString().equals(target.toString())) {
				findActivity = activity;
			} else {
				activity.finish();
			}
		}

		viewManager.clear();
		if (findActivity != null) {
			viewManager.add(findActivity);
			return true;
		}
		return false;

	}

	public static boolean activityIsKindOfClazz(Activity activity, Class<? extends Activity> target) {
		// Walks up the superclass chain and stops before Activity itself. A subclass instance
		// therefore matches its base class, but a target of Activity.class never matches.
		for (Class<?> clazz = activity.getClass(); clazz != Activity.class; clazz = clazz
				.getSuperclass()) {
			if (clazz == target) {
				return true;
			}
		}
		return false;
	}

	public boolean popToActivity(Class<? extends Activity> target) {
		List<Activity> viewManager = BaseActivity.getViewManager();
		if (target == null) {
			return false;
		}
		int len = viewManager.size();
		boolean hasFindView = false;
		ArrayList<Activity> tempList = new ArrayList<>();
		// Collects the activities above the nearest match, starting from the top. If nothing
		// matches, every activity in the list is collected, the target is opened first, and all
		// collected activities are then finished and removed.
		for (int i = len - 1; i >= 0; i--) {
			Activity activity = viewManager.get(i);
			if (activityIsKindOfClazz(activity, target)) {
				hasFindView = true;
				break;
			}
			tempList.add(activity);
		}
		if (!hasFindView) {
			JKJCIntentHelper.openClass(BaseFragmentActivity.this, target);
		}
		for (Activity activity : tempList) {
			activity.finish();
			viewManager.remove(activity);
		}
		// Returns true whenever target is not null, whether the target was found or newly opened.
		return true;
	}

	public View addClickEffect(View v){
		v.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing fades the view to 30% alpha, and lifting or cancelling fades it back to
				// full alpha.
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
					ObjectAnimator.ofFloat(v, "alpha", 0.3f,1f).start();
					break;
				case MotionEvent.ACTION_DOWN:
					ObjectAnimator.ofFloat(v, "alpha", 1f,0.3f).start();
					break;
				case MotionEvent.ACTION_UP:
					ObjectAnimator.ofFloat(v, "alpha", 0.3f,1f).start();
					break;
				default:
					break;
				}
				// A new GestureDetector is built for each event. Every listener callback returns
				// false, so the view's own touch handling, including its click listener, still
				// gets the event.
				GestureDetector gd = new GestureDetector(context,new OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {

					}

					@Override
					public boolean onScroll(MotionEvent e1,MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {

					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						return false;
					}

					@Override
					public boolean onDown(MotionEvent e) {
						return false;
					}
				});
				return gd.onTouchEvent(event);
			}
		});
		return v;
	}

	/**
	 * One flag shared by all views of this activity. A first call returns true and blocks every
	 * later call for 1000 ms, after which a posted runnable clears the block.
	 */
	private boolean isClick=true;
	public boolean isClick(View v){
		if(isClick){
			v.postDelayed(new Runnable() {

				@Override
				public void run() {
					isClick=true;
				}
			}, 1000);
			isClick=false;
			return true;
		}
		return false;
	}

	/**
	 * @Title: showEmptyView
	 * @Description: showEmptyView
	 * @param: toast
	 * @return: View
	 */
	public View ShowEmptyView(String toast) {
		return ShowEmptyView(toast, R.drawable.jkjc_tip,false,null);
	}

	public View ShowEmptyView(String toast, int showErrorIcon) {
		return ShowEmptyView(toast, showErrorIcon,false,null);
	}

	public View ShowEmptyView() {
		return ShowEmptyView(getString(R.string.jkjc_load), 0,true,null);
	}

	public View ShowEmptyView(String toast, int showErrorIcon,boolean showProgress,final OnReload onReload) {
		// If the layout has no loadingLayout, a new empty view is inflated but not attached, so
		// the caller must add the returned view itself.
		View view = $(R.id.loadingLayout);
		TextView tv_toast;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.jkjc_layout_list_empty_view, null);
			tv_toast = (TextView) view.findViewById(R.id.toast);
		}else{
			tv_toast = (TextView) view.findViewById(R.id.toast);
		}
		VISIBLE(view);
		if (!TextUtils.isEmpty(toast)) {
			tv_toast.setText(toast);
		}
		// A positive icon id puts the icon above the text, while 0 removes any icon left from an
		// earlier call.
		if (showErrorIcon > 0) {
			Drawable drawable = context.getResources().getDrawable(showErrorIcon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_toast.setCompoundDrawables(null, drawable, null, null);
		} else {
			tv_toast.setCompoundDrawables(null, null, null, null);
		}
		ImageView loadProgressBar = (ImageView) view.findViewById(R.id.loadProgressBar);

		// The progress image must hold an AnimationDrawable, otherwise the cast throws. The
		// animation is stopped when hidden so it does not keep running.
		AnimationDrawable mAnimationDrawable = (AnimationDrawable) loadProgressBar.getDrawable();
		if(showProgress){
			VISIBLE(loadProgressBar);
			mAnimationDrawable.start();
		}else{
			mAnimationDrawable.stop();
			GONE(loadProgressBar);
		}


		// reLoad is looked up among the activity's views through $, not inside the view above.
		// GONE tolerates a missing reLoad.
		TextView reLoad = $(R.id.reLoad);
		if(onReload != null){
			if(reLoad != null){
				VISIBLE(reLoad);
				reLoad.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onReload.onReload();
					}
				});
			}
		}else{
			GONE(reLoad);
		}
		return view;
	}

	public void HideEmptyView() {

		GONE($(R.id.loadingLayout));
	}

	public void showErroeReloadView(String toast,final OnReload onReload) {
		ShowEmptyView(toast, R.drawable.jkjc_tip,false,onReload);
	}

	public TextView setText(int view,String content){
		// The id must exist and be a TextView, otherwise this throws. getTextString has the same
		// requirement.
		TextView tV = $(view);
		tV.setText(content);
		return tV;
	}
	public String getTextString(int view){
		TextView tV = $(view);
		return tV.getText().toString();
	}

	@Override
	public Resources getResources() {
		// Each call resets the configuration to defaults, for example fontScale back to 1, so text
		// sizes ignore the system font size setting.
		Resources res = super.getResources();
		Configuration config=new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}

	public void supportLolinpop(){
		if(ApiUtils.isLolinpop()){
			//5.0以上设置沉浸式化状态栏
			Window window = getWindow();
			// The status bar becomes fully transparent with the content laid out beneath it.
			// Colour 0 is transparent ARGB.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0);
		}
	}

}
