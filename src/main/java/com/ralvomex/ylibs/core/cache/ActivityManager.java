/*
 * Tracks open activities in one static list in the order they were added, and treats the last
 * entry as the top of the stack. Activities register with add and, as the remove comment asks,
 * unregister in onDestroy. The pop and finish methods call finish on the activities they drop and
 * remove those activities from the list themselves. Class matching goes through
 * activityIsKindOfClazz, so an activity matches its own class or any superclass below Activity.
 */
package com.ralvomex.ylibs.core.cache;

import android.app.Activity;
import android.content.Context;

import com.ralvomex.ylibs.core.bridge.IntentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理类
 */
public class ActivityManager implements ActivityManagerImpl {
	/**
	 * Created eagerly; the list is static, so all callers share one stack.
	 */
	private static ActivityManager ourInstance = new ActivityManager();
	/**
	 * 存放Activity的列表
	 */
	private static List<Activity> viewManager = new ArrayList<Activity>();

	public static ActivityManager getInstance() {
		return ourInstance;
	}

	private ActivityManager() {
	}

	/**
	 * 向Activity作用域中添加信息
	 * @param act
	 */
	public void add(Activity act) {
		viewManager.add(act);
	}

	public List<Activity> getAllActivity(){
		// Returns the live list, so outside edits change the tracked stack.
		return viewManager;
	}

	/**
	 * 注：此方法要放在Activity的onDestory方法中，让Activity退出时从统一管理类中删除此activity
	 * 如manager.remove(this);
	 * @param act
	 */
	public void remove(Activity act) {
		viewManager.remove(act);
	}

	/**
	 * 判断是否是子类
	 * @param activity
	 * @param clazz 
	 * @return
	 */
	public boolean activityIsKindOfClazz(Activity activity,Class<? extends Activity> clazz){
		// 先排除掉中间所有的基类，比如MainActivity 继承于 BaseActivity
		// 直接判断MainActivity.class == BaseActivity.class ,是false的，但是应该 MainActivity 是 BaseActivity的子类的，所以一直向上查找，找到子类为止
		Class<?> tempClazz = activity.getClass();
		// The walk stops before Activity itself, so passing Activity.class returns false; e.g. for
		// MainActivity extending BaseActivity it checks MainActivity, then BaseActivity, then
		// stops.
		while(tempClazz != Activity.class){
			if(tempClazz == clazz){
				return true;
			}
			tempClazz = tempClazz.getSuperclass();
		}
		return false;
	}
	
	/**
	 * 删除除了clazz的Activity，直到第一个遇到为止
	 */
	@Override
	public boolean popToActivity(Context mCtx, Class<? extends Activity> clazz) {
		if(clazz == null){
			return false;
		}
		boolean hasFindView = false;
		
		int len = viewManager.size();
		ArrayList<Activity> tempList = new ArrayList<Activity>();
		
		// For the list [A, B, C, D] and clazz B, D and C are collected and finished, which leaves
		// B on top. If nothing matches, clazz is opened first and then every tracked activity is
		// finished.
		for(int i=len-1; i >= 0; --i){//倒序遍历，从最顶层的开始看看有没有clazz的，没有就全删了
			Activity activity = viewManager.get(i);
			//删除除了clazz的Activity
			if(activityIsKindOfClazz(activity, clazz)){
				hasFindView = true;
				break;
			}else {
				tempList.add(activity);
			}
		}
		if(!hasFindView){
			IntentHelper.openClass(mCtx, clazz);//没找到就打开clazz页面
		}
		for (Activity activity : tempList) {
			//删除其他所有的
			activity.finish();
			viewManager.remove(activity);
		}
		return true;
	}

	@Override
	public boolean popToRootActivity() {
		// With zero or one entry there is nothing to finish, and the list is left as it was.
		int len = viewManager.size();
		
		ArrayList<Activity> tempList = new ArrayList<Activity>();

		for(int i=len-1; i > 0; --i){// 这里要大于0，=0是根控制器不能删除
			Activity activity = viewManager.get(i);
			tempList.add(activity);
		}
		for (Activity activity : tempList) {
			activity.finish();
			viewManager.remove(activity);
		}
		return true;
	}

	@Override
	public boolean finishAllExcept(
			Class<? extends Activity> clazz) {
		int len = viewManager.size();
		ArrayList<Activity> keepList = new ArrayList<Activity>();
		for(int i=len-1; i >= 0; --i){
			Activity activity = viewManager.get(i);
			// A null clazz keeps nothing, so every tracked activity is finished.
			if(clazz != null && activityIsKindOfClazz(activity, clazz)){// 是子类就保留
				// 不删除clazz
				keepList.add(0, activity);
			}else{
				activity.finish();
			}
		}
		// The scan runs top-down; every match is re-added in its original order.
		viewManager.clear();
		viewManager.addAll(keepList);//添加保留的页面
		return true;
	}

	@Override
	public List<Activity> findActivities(Class<? extends Activity> clazz) {
		int len = viewManager.size();
		List<Activity> list = new ArrayList<Activity>();
		// Matches come top first, the reverse of the order they were added; a null clazz gives an
		// empty list.
		for(int i=len-1; i >= 0; --i){
			Activity activity = viewManager.get(i);
			if(clazz != null && activityIsKindOfClazz(activity, clazz)){// 是子类就保留
				// 不删除clazz
				list.add(activity);//添加当前clazz 相关的
			}
		}
		return list;
	}

	@Override
	public Activity findPreActivity(Activity currActivity) {
		if (currActivity == null) {
			return null;
		}
		int len = viewManager.size();

		Activity preActivity = null;  
		for(int i=len-1; i >= 0; --i){
			Activity activity = viewManager.get(i);
			// Compares by identity from the top down; returns null when currActivity is the bottom
			// entry or is not tracked.
			if (activity == currActivity) {
				//返回上一个activity
				if (i-1 >= 0) {
					preActivity = viewManager.get(i-1);
				}
				break;
			}
		}
		return preActivity;
	}
}
