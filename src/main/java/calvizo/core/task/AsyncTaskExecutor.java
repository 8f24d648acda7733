package calvizo.core.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;

@TargetApi(4)
public interface AsyncTaskExecutor<Params, Progress, Result> {
    /**
     * Starts the wrapped task with params and returns that same task instance.
     */
    AsyncTask<Params, Progress, Result> execute(Params... params);
}
