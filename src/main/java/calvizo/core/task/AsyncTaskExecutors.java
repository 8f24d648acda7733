/*
 * Picks a starter for an AsyncTask by platform level, so callers always use the same execute call.
 */
package calvizo.core.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import calvizo.core.task.executor.DefaultTaskExecutor;
import calvizo.core.task.executor.ThreadPoolTaskExecutor;

@TargetApi(Build.VERSION_CODES.DONUT)
public final class AsyncTaskExecutors {

    public static <Params, Progress, Result> AsyncTaskExecutor<Params, Progress, Result> wrap(AsyncTask<Params, Progress, Result> task) {
        // From Honeycomb, plain execute runs tasks one at a time, so the thread-pool starter is
        // chosen there to keep tasks parallel.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                ? new ThreadPoolTaskExecutor<Params, Progress, Result>(task)
                : new DefaultTaskExecutor<Params, Progress, Result>(task);
    }
}
