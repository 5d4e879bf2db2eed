/*
 * Tracks which activities are started and resumed and calls two overridable hooks when the app as
 * a whole moves to the foreground or background. onCreate registers the lifecycle callbacks only
 * in the process whose name equals the package name. The callbacks share startedCount to detect
 * the 0→1 and 1→0 transitions, write per-activity visibility flags into activityShowMap, and pass
 * created, state-saving and destroyed activities to ActivityStackManager.
 */
package com.basic.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Application基类
 */
public class BaseApplication extends MultiDexApplication {

    /**
     * Number of activities between onStart and onStop; a counter rather than a flag means
     * switching A→B (A start 1, B start 2, A stop 1) never reports background.
     */
    private int startedCount;

    /**
     * Keyed by local class name, so two live instances of one activity class share a single entry;
     * true from resume until pause.
     */
    protected final Map<String, Boolean> activityShowMap = new HashMap<>();

    //Activity生命周期回调
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            ActivityStackManager.addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Checked before incrementing so only the first started activity fires the foreground
            // hook.
            if (startedCount == 0) {
                showApplication();
            }
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            activityShowMap.put(activity.getLocalClassName(), true);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            activityShowMap.put(activity.getLocalClassName(), false);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Reaching zero means no activity is started, i.e. the whole app is hidden.
            if (startedCount == 0) {
                gotoBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            // addActivity is also called here, so the same activity can be handed to it more than
            // once.
            ActivityStackManager.addActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityStackManager.popCurrentActivity(activity);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // In any other process the callbacks are never registered, so both hooks and the map stay
        // idle there.
        if (!isInCurProcess()) {
            return;
        }

        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * 当前进程是否是主进程
     */
    public boolean isInCurProcess() {
        // May be null when no running process matches this pid; equals(null) then yields false,
        // treating the process as not the main one.
        String processName = getCurProcessName(getApplicationContext());
        return getApplicationInfo().packageName.equals(processName);
    }

    /**
     * 获取进程名
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            // Matches by pid because this process is the one calling myPid.
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 应用进入前台时调用，子类可重写
     */
    protected void showApplication() {
    }

    /**
     * 应用进入后台时调用，子类可重写
     */
    protected void gotoBackground() {

    }

    public Map<String, Boolean> getActivityShowMap() {
        return activityShowMap;
    }
}
