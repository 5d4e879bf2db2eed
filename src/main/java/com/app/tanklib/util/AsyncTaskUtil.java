package com.app.tanklib.util;

import android.os.AsyncTask;

public class AsyncTaskUtil {

    /** Cancels a task that was started and has not finished; null is allowed. */
    public static void cancelTask(AsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}
