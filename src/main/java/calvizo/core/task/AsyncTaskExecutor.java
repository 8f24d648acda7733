/*
 * Hides how an AsyncTask is started, so callers can run a task without checking the API level.
 */
package calvizo.core.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.DONUT)
public interface AsyncTaskExecutor<Params, Progress, Result> {
    AsyncTask<Params, Progress, Result> execute(Params... params);
}
