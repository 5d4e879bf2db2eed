package com.basic.application;

import android.app.Activity;

import java.util.Stack;

/** The app's live activities, newest last; BaseApplication keeps it from the lifecycle callbacks. */
public class ActivityStackManager {
    private static final Stack<Activity> activities = new Stack<>();

    /** Adds the activity unless it is already held. */
    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void popCurrentActivity(Activity activity) {
        activities.remove(activity);
    }
}
