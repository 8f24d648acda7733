/*
 * Base for keyed background loads. The first execute parameter becomes the key, and the worker
 * thread returns a cached value or fetches it through HttpLoader and stores it with an expiry. A
 * failed fetch returns null and records the exception in a field instead of throwing. Subclasses
 * call the stored listeners.
 */
package calvizo.core.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.InterruptedIOException;

import calvizo.core.cache.Cache;
import calvizo.core.cache.SoftCache;
import calvizo.core.exception.R2SystemException;
import calvizo.core.net.DebugMode;
import calvizo.core.net.HttpLoader;

/**
 * A Task class for any cacheable objects with {@link Cache}.
 *
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public abstract class CacheTask<Progress, Result> extends AsyncTask<String, Progress, Result> implements Cloneable {

    protected Cache<Result> cache;

    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms; the final 1000L makes the last multiply use long
     * arithmetic.
     */
    protected long expiryMillis = 6 * 60 * 60 * 1000L; // Expires in 6 hours by default.

    protected Exception exception;

    /**
     * Set when the value was already cached, so subclasses can tell a hit from a fresh fetch.
     */
    protected boolean fromCache = false;

    protected ErrorListener errorListener;

    protected ResultListener<Result> resultListener;

    public ResultHandler<Result> resultHandler;

    public String key;

    public interface ResultHandler<T> {
        void onReady(T result);
    }

    public interface ResultListener<T> {
        void onLoaded(T result);
    }

    public interface ErrorListener {
        void onFailed();
    }

    @Override
    protected Result doInBackground(String... params) {
        // Only params[0] is used; it is kept in key so later UI-thread steps can look it up again.
        return loadInBackground(key = params[0]);
    }

    public CacheTask(Cache<Result> cache) {
        // A null cache falls back to a new SoftCache, so cache is never null after construction.
        if (cache == null) {
            this.cache = new SoftCache<Result>();
        } else {
            this.cache = cache;
        }
    }

    public final void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public final void setResultListener(ResultListener<Result> resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Returns this so calls can be chained, as ImageLoadTask.clone does.
     */
    public final CacheTask<Progress, Result> setExpiry(long expiry) {
        expiryMillis = expiry;
        return this;
    }

    /**
     * Load contents from cache. On a cache miss the source is fetched
     * and kept in the cache.
     * Must be executed in worker thread.
     *
     */
    protected Result loadInBackground(String key) {
        Result result = cache.get(key);
        if (result != null) {
            fromCache = true;
        } else {
            try {
                result = (Result) HttpLoader.get(key);
                cache.put(key, result, expiryMillis);
            } catch (R2SystemException e) {
                exception = e;
                // Interruptions, such as those from a cancelled task, are expected and kept out of
                // the debug log.
                if (DebugMode.isDebug()
                        && !(e.getCause() instanceof InterruptedException)
                        && !(e.getCause() instanceof InterruptedIOException)) {
                    Log.w("r2core", e);
                }
            }
        }
        return result;
    }

    @Override
    public Object clone() {
        Log.e("r2core", "Not supported.");
        return null;
    }
}
