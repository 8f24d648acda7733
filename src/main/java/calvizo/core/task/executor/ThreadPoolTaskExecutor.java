/*
 * Starts the wrapped task on AsyncTask.THREAD_POOL_EXECUTOR, an API 11 call, so tasks run in
 * parallel instead of on the serial executor that plain execute uses from Honeycomb.
 */
package calvizo.core.task.executor;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import calvizo.core.task.AsyncTaskExecutor;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class ThreadPoolTaskExecutor<Params, Progress, Result> implements AsyncTaskExecutor<Params, Progress, Result> {

    private final AsyncTask<Params, Progress, Result> task;

    public ThreadPoolTaskExecutor(AsyncTask<Params, Progress, Result> task) {
        this.task = task;
    }

    @Override
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
