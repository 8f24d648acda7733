/*
 * Starts the wrapped AsyncTask with plain execute, the starter chosen below Honeycomb, where that
 * call already runs tasks on a pool.
 */
package calvizo.core.task.executor;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import calvizo.core.task.AsyncTaskExecutor;

@TargetApi(Build.VERSION_CODES.DONUT)
public final class DefaultTaskExecutor<Params, Progress, Result> implements AsyncTaskExecutor<Params, Progress, Result> {

    private final AsyncTask<Params, Progress, Result> task;

    public DefaultTaskExecutor(AsyncTask<Params, Progress, Result> task) {
        this.task = task;
    }

    @Override
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return task.execute(params);
    }
}
