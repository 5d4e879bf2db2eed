/*
 * Keeps one shared, ordered list of activities and finishes or finds entries in it; the last
 * element is the top of the stack and index 0 is the root. add and remove also pass each change to
 * AIJKMallconfig. The pop and finish methods change the list directly rather than through remove.
 * Every class lookup goes through activityIsKindOfClazz, and scans run from the end of the list
 * toward index 0.
 */
package com.ralvomex.xlibs.core.cache;

import android.app.Activity;
import android.content.Context;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.utils.LogCat;

import java.util.ArrayList;
import java.util.List;

public  class ActivityManager implements ActivityManagerImpl {
	private static ActivityManager ourInstance = new ActivityManager();
	/**
	 * Static, so every caller shares it; entries stay in insertion order.
	 */
	private static List<Activity> viewManager=new ArrayList<Activity>();

	/**
	 * 单例
	 * @return
	 */
	public static ActivityManager getInstance() {
		return ourInstance;
	}

	private ActivityManager() {
	}

	@Override
	public void add(Activity act) {
		viewManager.add(act);
		AIJKMallconfig.getInstance().addActivity(act);
	}

	@Override
	public List<Activity> getAllActivity() {
		return viewManager;
	}

	@Override
	public void remove(Activity act) {
		viewManager.remove(act);
		AIJKMallconfig.getInstance().remove(act);
	}

	/**
	 * 判断对象activity是否是viewClazz类型或者子类型
	 * @param activity
	 * @param clazz
	 * @return
	 */
	@Override
	public boolean activityIsKindOfClazz(Activity activity, Class<? extends Activity> clazz) {
		Class tempClazz = activity.getClass();
		// Walks up the superclass chain and stops before comparing Activity itself, so passing
		// Activity.class as clazz returns false; e.g. for C extends B extends Activity, clazz B
		// matches on the second step.
		while(tempClazz!=Activity.class) {
			if(tempClazz==clazz) {
				return true;
			}
			tempClazz = tempClazz.getSuperclass();
		}
		return false;
	}

	/**
	 * pop到指定activity，如果没有就push一个出来
	 * @param viewClazz
	 */
	@Override
	public boolean popToActivity(Context mCtx,Class<? extends Activity> viewClazz) {
		if(viewClazz==null) {
			return false;
		}
		int len = viewManager.size();
		ArrayList<Activity> tempList=new ArrayList<Activity>();
		boolean hasFindView=false;
		// Scanning from the top, each activity above the first match is collected; if nothing
		// matches, every entry is collected.
		for(int i=len-1;i>=0;i--){
			Activity activity=viewManager.get(i);
			if(activityIsKindOfClazz(activity,viewClazz)){
				hasFindView=true;
				break;
			}
			tempList.add(activity);
		}

		if(!hasFindView){
			// With no match, viewClazz is launched here, before the collected activities are
			// finished; the method returns true either way.
			IntentHelper.openClass(mCtx,viewClazz);
		}
		for(Activity activity:tempList){
			activity.finish();
			viewManager.remove(activity);
		}
		return true;
	}

	/**
	 * pop到根activity
	 */
	@Override
	public boolean popToRootActivity() {
		int len = viewManager.size();
		ArrayList<Activity> tempList=new ArrayList<Activity>();
		// The loop stops at i>0, so index 0 survives; with zero or one entry nothing is finished.
		for(int i=len-1;i>0;i--){
			Activity activity=viewManager.get(i);
			tempList.add(activity);
		}
		for(Activity activity:tempList){
			activity.finish();
			viewManager.remove(activity);
		}
		return true;
	}

	/**
	 * 关闭所有Activity除了这个哪一项
	 * @param viewClazz
	 */
	@Override
	public boolean finishAllExcept(Class<? extends Activity> viewClazz) {
		int len = viewManager.size();
		Activity exceptActivity=null;
		// Matches are skipped, not finished; because the scan runs downward, exceptActivity ends
		// up as the match nearest index 0, and only that one is put back after the clear.
		for(int i=len-1;i>=0;i--){
			Activity activity=viewManager.get(i);
			if(viewClazz!=null&&activityIsKindOfClazz(activity,viewClazz)){
				exceptActivity=activity;
				continue;
			}
			LogCat.i("finish activity="+activity);
			activity.finish();
		}
		viewManager.clear();
		if(exceptActivity!=null) {
			viewManager.add(exceptActivity);
			return true;
		}
		return true;
	}

	@Override
	public List<Activity> findActivities(Class<? extends Activity> viewClazz) {
		int len = viewManager.size();
		List<Activity> list = new ArrayList<Activity>();
		for(int i=len-1;i>=0;i--){
			Activity activity=viewManager.get(i);
			if(viewClazz!=null&&activityIsKindOfClazz(activity,viewClazz)){
				list.add(activity);
			}
		}
		return list;
	}

	/**
	 * @param currActivity
	 * @return 找到上一个打开的页面或者null
	 */
	@Override
	public Activity findPreActivity(Activity currActivity) {
		if(currActivity==null) {
			return null;
		}
		int len = viewManager.size();
		Activity preActivity=null;
		for(int i=len-1;i>=0;i--){
			Activity activity=viewManager.get(i);
			// Compared by identity; gives the entry just below, or null when currActivity is at
			// index 0 or not in the list.
			if(activity==currActivity){
				if(i-1>=0) {
					preActivity=viewManager.get(i-1);
				}
				break;
			}
		}
		return preActivity;
	}
}
