/*
 * Runs one HTTP GET for a ResponseData handler on a background thread and parses the XML reply
 * into that handler with SAX. The constructor resolves the endpoint from the JwsSettings base URL
 * plus handler.path, and reads the credentials and API key. execute passes query maps to
 * doInBackground, which builds the query string, sends it through the caller's DefaultHttpClient
 * and returns the handler. The activity's progress indicator shows from onPreExecute until
 * completion or cancellation, and the listener then receives the handler.
 */
package net.brisavik.android.hotspring.parser;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;
import jp.co.velravik.rs1.androidlib.jws.ResponseData;
import jp.co.velravik.rs1.androidlib.jws.callback.OnResultListener;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;

/**
 * ふつうのAsyncTask.
 */
public final class CookieRequestTask<H extends ResponseData> extends AsyncTask<LinkedHashMap<String, String>, Void, Object> {
    public OnResultListener listener;
    private final Activity activity;
    private final H handler;
    private final String userName;
    private final String password;
    private final String apiKey;
    /**
     * Supplied by the caller and reused, so cookies and credentials held by the client carry over
     * to later requests made with it.
     */
    private DefaultHttpClient httpClient;
    private URI uri;

    /**
     * コンストラクタ.
     */
    public CookieRequestTask(Activity activity,
                             H handler,
                             DefaultHttpClient client) {
        this.activity = activity;
        this.handler = handler;
        try {
            // On a malformed URL the error is only logged and uri stays null; request then ends in
            // its outer catch and returns the handler unparsed.
            uri = new URI(JwsSettings.getBaseUrl(activity) + handler.path);
        } catch (URISyntaxException e) {
            Log.e("JwsTaskCookie", e.toString(), e);
        }
        userName = JwsSettings.getUserName(activity);
        password = JwsSettings.getPassword(activity);
        apiKey = JwsSettings.getApiKey(activity, activity.getString(R.string.pref_api_key));
        this.httpClient = client;
    }

    @Override
    protected final Object doInBackground(LinkedHashMap<String, String>... params) {
        return request(params);
    }

    @Override
    protected final void onPreExecute() {
        activity.setProgressBarIndeterminateVisibility(true);
    }

    @Override
    protected final void onPostExecute(Object handler) {
        // Reuses onCancelled to hide the progress indicator before it notifies the listener on the
        // UI thread.
        onCancelled();
        if (listener != null)
            listener.onResult(handler);
    }

    @Override
    protected final void onCancelled() {
        activity.setProgressBarIndeterminateVisibility(false);
    }

    /**
     * リクエスト処理.
     */
    private H request(LinkedHashMap<String, String>... params) {
        // Maps are flattened in argument order and then in entry order, which for LinkedHashMap is
        // insertion order; null maps are skipped.
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        if (params != null) {
            for (LinkedHashMap<String, String> map : params) {
                if (map != null) {
                    for (Map.Entry<String, String> e : map.entrySet())
                        nameValuePairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
                }
            }
        }
        // Appended last, so the API key always follows the caller's parameters.
        nameValuePairs.add(new BasicNameValuePair("key", apiKey));

        HttpParams httpParams = httpClient.getParams();
        // Both timeouts are 10000 ms and are written into the shared client's parameters, so they
        // stay set for everyone else who uses that client.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);

        // Credentials are set only when a user name is configured and the URI was valid.
        if (userName != null && userName.length() > 0 && uri != null) {
            httpClient.getCredentialsProvider().setCredentials(
                    new AuthScope(uri.getHost(), uri.getPort()),
                    new UsernamePasswordCredentials(userName, password));
        }

        try {
            // Rebuilds the URI with the encoded pairs as its query. For example, the pairs area=13
            // and key=k become "area=13&key=k", with other characters form-encoded as UTF-8.
            final URI uri2 = URIUtils.createURI(
                    uri.getScheme(),
                    uri.getHost(),
                    uri.getPort(),
                    uri.getPath(),
                    URLEncodedUtils.format(nameValuePairs, "UTF-8"),
                    uri.getFragment());
            HttpGet httpGet = new HttpGet(uri2);
            try {
                HttpResponse res = httpClient.execute(httpGet);
                // The status is recorded before the body is read, so callers can check it even
                // when nothing is parsed.
                handler.statusCode = res.getStatusLine().getStatusCode();
                if (res.getStatusLine().getStatusCode() == 200 && res.getEntity() != null) {
                    BufferedHttpEntity httpEntity = new BufferedHttpEntity(res.getEntity());
                    try {
                        InputStream in = httpEntity.getContent();
                        try {
                            // A new parser for each request feeds the buffered body to the
                            // handler's SAX callbacks on this background thread. Before the return
                            // completes, the finally blocks close the stream and consume the
                            // entity.
                            SAXParserFactory.newInstance().newSAXParser()
                                    .parse(in, handler);
                            return handler;
                        } finally {
                            in.close();
                        }
                    } finally {
                        httpEntity.consumeContent();
                    }
                } else if (res.getEntity() != null) {
                    // Any other status's body is released too, which frees the pooled connection.
                    new BufferedHttpEntity(res.getEntity()).consumeContent();
                }
            } catch (Exception e) {
                // 通信・解析に失敗したらリクエストを中断する
                Log.e("JwsTaskCookie", e.toString(), e);
                // Zero marks a transport or parse failure and overwrites any status recorded
                // above; abort then releases the connection.
                handler.statusCode = 0;
                httpGet.abort();
            }
        } catch (Exception e) {
            Log.e("JwsTaskCookie", e.toString(), e);
        }
        // Reached only when no parse succeeded, since the success path returns inside the try.
        JalanOnsenApplication.analyticsTracker.dispatch();
        return handler;
    }
}
