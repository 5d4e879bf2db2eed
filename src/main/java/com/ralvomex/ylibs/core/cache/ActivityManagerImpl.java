package com.ralvomex.ylibs.core.cache;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * The activity stack that {@link ActivityManager} keeps.
 */
public interface ActivityManagerImpl {

	void add(Activity act);

	List<Activity> getAllActivity();

	void remove(Activity act);

	boolean activityIsKindOfClazz(Activity activity, Class<? extends Activity> clazz);

	boolean popToActivity(Context mCtx, Class<? extends Activity> clazz);

	boolean popToRootActivity();

	boolean finishAllExcept(Class<? extends Activity> clazz);

	List<Activity> findActivities(Class<? extends Activity> clazz);

	Activity findPreActivity(Activity currActivity);
}
