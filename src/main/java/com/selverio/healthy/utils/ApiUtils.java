package com.selverio.healthy.utils;

import android.os.AsyncTask;

/**
 * What the monitoring screens do differently by Android version: com.dalroro.healthy.utils.ApiUtils
 * under this package's name, plus execute.
 */
public class ApiUtils extends com.dalroro.healthy.utils.ApiUtils {

    /** Runs the task on the thread pool, so tasks run side by side. */
    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
