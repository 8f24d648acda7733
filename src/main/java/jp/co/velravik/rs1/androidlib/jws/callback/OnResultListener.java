package jp.co.velravik.rs1.androidlib.jws.callback;

/**
 * Receives the result of a web-service task on the UI thread.
 */
public interface OnResultListener {

    /**
     * @param result the task's handler (a ResponseData), also after a failed request
     */
    void onResult(Object result);
}
