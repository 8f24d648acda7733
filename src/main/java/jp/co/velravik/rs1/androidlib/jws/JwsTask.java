/*
 * Runs one GET request on an AsyncTask worker and feeds the XML answer to a SAX handler made by
 * the caller, which is also the task's result. The constructor reads the URL, credentials and API
 * key from JwsSettings once. onPreExecute shows the activity's progress indicator. doInBackground
 * connects, records the status and parses. onPostExecute hides the indicator and passes the
 * handler to listener. The handler is written on the worker thread and handed over only in
 * onPostExecute.
 */
package jp.co.velravik.rs1.androidlib.jws;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import jp.co.velravik.rs1.androidlib.jws.callback.OnResultListener;

/**
 * Requests one web-service answer and parses it into the handler.
 * <p>
 * GET of the base URL (JwsSettings) plus handler.path (an absolute http(s) path as it is), with the
 * entries of the given maps in order and then "key" (the API key) as query; Basic auth when a user
 * name is set. The HTTP status goes into handler.statusCode before a 200 body is parsed; on a
 * failure it is 0. The listener gets the handler on the UI thread, after a failure too. May be
 * executed from a worker thread: the progress indicator is then switched on the UI thread.
 */
public class JwsTask<H extends ResponseData> extends AsyncTask<LinkedHashMap<String, ?>, Void, H> {

    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * Read in onPostExecute, so it must be set before the task finishes; when it is null, the
     * result is dropped.
     */
    public OnResultListener listener;

    protected final Activity activity;

    protected final H handler;

    private final GoogleAnalyticsTracker tracker;

    private final String url;

    private final String userName;

    private final String password;

    private final String apiKey;

    public JwsTask(Activity activity, H handler, String apiKey, GoogleAnalyticsTracker tracker) {
        this.activity = activity;
        this.handler = handler;
        this.tracker = tracker;
        final String path = handler.path;
        // handler.path must not be null. An absolute URL skips the base URL; otherwise the base
        // URL's trailing slash joins the path.
        this.url = path.startsWith("http://") || path.startsWith("https://") ? path
                : JwsSettings.getBaseUrl(activity) + path;
        this.userName = JwsSettings.getUserName(activity);
        this.password = JwsSettings.getPassword(activity);
        // A stored key wins over the constructor argument, which is only the fallback.
        this.apiKey = JwsSettings.getApiKey(activity, apiKey);
    }

    @Override
    protected void onPreExecute() {
        setProgressVisible(true);
    }

    @Override
    protected H doInBackground(LinkedHashMap<String, ?>... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url + buildQuery(params)).openConnection();
            // Each limit is 10 s: one applies to connecting and one to each read.
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (userName != null && userName.length() > 0) {
                final String credentials = userName + ":" + (password == null ? "" : password);
                // NO_WRAP keeps the Base64 text on one line, since a line break would split the
                // header.
                connection.setRequestProperty("Authorization",
                        "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
            }
            // getResponseCode sends the request. A status other than 200 is kept in the handler,
            // and the body is not read.
            handler.statusCode = connection.getResponseCode();
            if (handler.statusCode == HttpURLConnection.HTTP_OK) {
                final InputStream in = new BufferedInputStream(connection.getInputStream());
                try {
                    // The handler receives the SAX callbacks and fills itself. A parse error lands
                    // in the catch below, so a partly filled handler can come back with status 0.
                    SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
                } finally {
                    in.close();
                }
                return handler;
            }
        } catch (Exception e) {
            Log.e("JwsTask", url + ": " + e, e);
            // 0 marks any failure: a malformed URL, a timeout, an I/O error or a parse error.
            handler.statusCode = 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Nothing was parsed: a non-200 status or a failure.
        if (tracker != null) {
            // Reached only when no 200 body was parsed; this is the only path that dispatches the
            // tracker.
            tracker.dispatch();
        }
        return handler;
    }

    @Override
    protected void onPostExecute(H result) {
        setProgressVisible(false);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected void onCancelled() {
        // On cancel only the indicator is reset; the listener is not called.
        setProgressVisible(false);
    }

    /**
     * "?" (or "&" after a query in the URL) and the entries of the maps, in order, then the key.
     */
    private String buildQuery(LinkedHashMap<String, ?>[] params) throws Exception {
        final StringBuilder query = new StringBuilder();
        if (params != null) {
            for (LinkedHashMap<String, ?> map : params) {
                if (map != null) {
                    for (Map.Entry<String, ?> e : map.entrySet()) {
                        appendParam(query, e.getKey(), e.getValue());
                    }
                }
            }
        }
        // key is always added last. When apiKey is null, a bare "key" is added.
        appendParam(query, "key", apiKey);
        // Example: url "base/list", maps {a=1, b=null} and key K give "?a=1&b&key=K". If url
        // already contains '?', the leading character is '&'.
        return (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    private static void appendParam(StringBuilder query, String name, Object value) throws Exception {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(URLEncoder.encode(name, "UTF-8"));
        if (value != null) {
            // A null value writes the name alone. Other values are turned to text with
            // String.valueOf and form-encoded, so a space becomes '+'.
            query.append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        }
    }

    /**
     * The activity's indeterminate progress (the screens request that window feature), switched on
     * the UI thread.
     */
    private void setProgressVisible(final boolean visible) {
        if (activity != null) {
            // runOnUiThread runs the action at once on the UI thread and posts it otherwise, so
            // this works from onPreExecute and from a worker.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setProgressBarIndeterminateVisibility(visible);
                }
            });
        }
    }
}
