package com.selverio.healthy.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

import java.io.Serializable;
import java.util.List;

@SuppressLint("NewApi")
public class JKJCIntentHelper {
	public static final String ACTION_MONITOR = "aijk://resident/healthy/monitor";
	/**
	 * 传值KEY(一个参数)
	 */
	public static final String KEY1 = "key1";

	public static final String KEY2 = "key2";
	public static final String KEY3 = "key3";
	public static final String KEY4 = "key4";
	public static final String KEY5 = "key5";



	public static void finishCompat(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.finishAfterTransition();
		} else {
			activity.finish();
		}
	}



	/**
	 * 跳转动画
	 */
	public static final String TRANSITION_SCENE = "transiton_scene";
	/**
	 * Intent 跳转(动画)
	 * @param c
	 * @param bundle
	 * @param cls
	 * @param sharedElements
	 */
	@SuppressLint("NewApi")
	public static void openClassTransition(Context c,Bundle bundle,
			Class<?> cls, Pair<View, String>... sharedElements) {
		ActivityOptionsCompat optionsCompat = ActivityOptionsCompat
				.makeSceneTransitionAnimation((Activity) c, sharedElements);
		Intent itent = new Intent(c, cls);
		if(bundle!=null){
			itent.putExtras(bundle);
		}
		itent.putExtra(TRANSITION_SCENE, true);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				c.startActivity(itent, optionsCompat.toBundle());
			} else {
				c.startActivity(itent);
			}
		} catch (Exception e) {
			c.startActivity(itent);
		}
	}


	/**
	 * Intent 跳转(动画)
	 * @param c
	 * @param cls
	 * @param sharedElements
	 */
	@SuppressLint("NewApi")
	public static void openClassTransition(Context c,
			Class<?> cls, Pair<View, String>... sharedElements) {
		openClassTransition(c,null,cls,sharedElements);
	}

	/**
	 * Intent 跳转(动画)
	 * @param c
	 * @param cls
	 * @param sharedElement
	 */
	@SuppressLint("NewApi")
	public static void openClassTransition(Context c,
			Class<?> cls, View sharedElement, String name) {
		openClassTransition(c, cls,sharedElement,name,null,null);
	}


	/**
	 * Intent 跳转(动画)
	 * @param c
	 * @param cls
	 * @param sharedElement
	 * @param bundle
	 */
	@SuppressLint("NewApi")
	public static void openClassTransition(Context c,
			Class<?> cls, View sharedElement, String name,Bundle bundle) {
		openClassTransition(c, cls,sharedElement,name,bundle,null);
	}

	/**
	 * Intent 跳转(动画)
	 * @param c
	 * @param cls
	 * @param sharedElement
	 */
	@SuppressLint("NewApi")
	public static void openClassTransition(Context c,
			Class<?> cls, View sharedElement, String name,Integer requestCode) {
		openClassTransition(c, cls,sharedElement,name,null,requestCode);
	}


	/**
	 * Intent 跳转(动画)
	 * @param c
	 * @param cls
	 * @param sharedElement
	 * @param requestCode
	 */
	@SuppressLint("NewApi")
	public static void openClassTransition(Context c,
			Class<?> cls, View sharedElement, String name,Bundle bundle,Integer requestCode) {
		ActivityOptionsCompat optionsCompat = ActivityOptionsCompat
				.makeSceneTransitionAnimation((Activity) c, sharedElement,name);

		((Activity) c)
				.setExitSharedElementCallback(new SharedElementCallback() {
					@Override
					public void onSharedElementStart(
							List<String> sharedElementNames,
							List<View> sharedElements,
							List<View> sharedElementSnapshots) {
						super.onSharedElementStart(sharedElementNames,
								sharedElements, sharedElementSnapshots);

					}
				});
		Intent itent = new Intent(c, cls);

		if(bundle!=null){
			itent.putExtras(bundle);
		}
		itent.putExtra(TRANSITION_SCENE, true);
		try {
			if(requestCode==null){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					c.startActivity(itent, optionsCompat.toBundle());
				} else {
					// 需要做好向前兼容
					c.startActivity(itent);
				}
			}else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

					((Activity)c).startActivityForResult(itent,requestCode, optionsCompat.toBundle());
				} else {
					// 需要做好向前兼容
					((Activity)c).startActivityForResult(itent,requestCode);
				}
			}
		} catch (Exception e) {
			if(requestCode==null){
				c.startActivity(itent);
			}else {
				((Activity)c).startActivityForResult(itent,requestCode);
			}
		}

	}

	/**
	 * Intent 跳转
	 * @param c
	 * @param cls
	 */

	public static void openClass(Context c, Class<?> cls) {
		Intent itent = new Intent(c, cls);
		c.startActivity(itent);
	}



	/**
	 * Intent 跳转
	 * 
	 * @param c
	 * @param cls
	 * @param key
	 *            KET1
	 */


	public static void openClass(Context c, Class<?> cls, String key) {
		Intent itent = new Intent(c, cls);
		itent.putExtra(KEY1, key);
		c.startActivity(itent);
	}

	/**
	 * Intent 跳转
	 * 
	 * @param c
	 * @param cls
	 * @param value
	 */
	public static void openClass(Context c, Class<?> cls, Serializable value) {
		Intent itent = new Intent(c, cls);
		itent.putExtra(KEY1, value);
		c.startActivity(itent);
	}
	/**
	 * Intent 跳转
	 *
	 * @param c
	 * @param cls
	 * @param value
	 */
	public static void openClass(Context c, Class<?> cls, Long value) {
		Intent itent = new Intent(c, cls);
		itent.putExtra(KEY1, value);
		c.startActivity(itent);
	}
	/**
	 * Intent 跳转
	 * 
	 * @param c
	 * @param cls
	 * @param value
	 */
	public static void openClass(Context c, Class<?> cls, int value) {
		Intent itent = new Intent(c, cls);
		itent.putExtra(KEY1, value);
		c.startActivity(itent);
	}
	/**
	 * Intent 跳转
	 * 
	 * @param c
	 * @param cls
	 * @param value
	 */
	public static void openClass(Context c, Class<?> cls, boolean value) {
		Intent itent = new Intent(c, cls);
		itent.putExtra(KEY1, value);
		c.startActivity(itent);
	}
	/**
	 * Intent 跳转
	 * 
	 * @param c
	 * @param cls
	 * @param bundle
	 */
	public static void openClass(Context c, Class<?> cls, Bundle bundle) {
		Intent itent = new Intent(c, cls);
		itent.putExtras(bundle);
		c.startActivity(itent);
	}
	/**
	 * Intent 跳转(请求)
	 * 
	 * @param c
	 * @parmm cls
	 * @param requestCode
	 */
	public static void openClassForResult(Context c, Class<?> cls,
			int requestCode) {
		Intent itent = new Intent(c, cls);
		itent.putExtra(KEY1, requestCode);
		itent.putExtra(KEY2, JKJCAppConstant.isForResult);
		((Activity) c).startActivityForResult(itent, requestCode);
	}

	/**
	 * Intent 跳转(请求)
	 * 
	 * @param c
	 * @parmm cls
	 * @param requestCode
	 * @param name
	 */
	public static void openClassForResult(Context c, Class<?> cls,
			int requestCode, String name) {
		Intent itent = new Intent(c, cls);
		itent.putExtra(KEY1, name);
		itent.putExtra(KEY2, JKJCAppConstant.isForResult);
		((Activity) c).startActivityForResult(itent, requestCode);
	}

	/**
	 * Intent 跳转(请求)
	 * 
	 * @param c
	 * @parmm cls
	 * @param requestCode
	 * @param number
	 */
	public static void openClassForResult(Context c, Class<?> cls,
			int requestCode, int number) {
		Intent itent = new Intent(c, cls);
		itent.putExtra(KEY1, number);
		itent.putExtra(KEY2, JKJCAppConstant.isForResult);
		((Activity) c).startActivityForResult(itent, requestCode);
	}

	/**
	 * Intent 跳转(请求)
	 * 
	 * @param c
	 * @parmm cls
	 * @param requestCode
	 * @param serialable
	 */
	public static void openClassForResult(Context c, Class<?> cls,
			int requestCode, Serializable serialable) {
		Intent itent = new Intent(c, cls);
		itent.putExtra(KEY1, serialable);
		itent.putExtra(KEY2, JKJCAppConstant.isForResult);
		((Activity) c).startActivityForResult(itent, requestCode);
	}


	/**
	 * Intent 跳转(请求)
	 *
	 * @param c
	 * @parmm cls
	 * @param requestCode
	 * @param id
	 */
	public static void openClassForResult(Context c, Class<?> cls,
										  int requestCode, long id) {
		Intent itent = new Intent(c, cls);
		itent.putExtra(KEY1, id);
		itent.putExtra(KEY2, JKJCAppConstant.isForResult);
		((Activity) c).startActivityForResult(itent, requestCode);
	}


	/**
	 * Intent 跳转(请求)
	 * 
	 * @param c
	 * @parmm cls
	 * @param requestCode
	 * @param bundle
	 */
	public static void openClassForResult(Context c, Class<?> cls,
			int requestCode, Bundle bundle) {
		Intent itent = new Intent(c, cls);
		itent.putExtra(KEY2, JKJCAppConstant.isForResult);
		itent.putExtras(bundle);
		((Activity) c).startActivityForResult(itent, requestCode);
	}
}
