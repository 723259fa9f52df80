/*
 * Starts an AsyncTask on the shared thread pool from Honeycomb on, instead of the default serial
 * executor, and with plain execute on older releases. A rejected submission is logged instead of
 * thrown.
 */
package net.nend.support;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.RejectedExecutionException;

@SuppressLint("NewApi") public class TaskExecutor {

    public static void executeTask(AsyncTask task, Object... params) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } else {
                task.execute(params);
            }
        } catch (RejectedExecutionException e) {
            SdkLog.errorWithCause(SdkError.ERR_UNEXPECTED, e);
        }
    }
}
