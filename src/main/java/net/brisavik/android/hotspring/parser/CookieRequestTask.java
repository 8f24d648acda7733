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
    private ch.boye.httpclientandroidlib.impl.client.h httpClient;
    private URI uri;

    /**
     * コンストラクタ.
     */
    public CookieRequestTask(Activity activity,
                             H handler,
                             ch.boye.httpclientandroidlib.impl.client.h client) {
        this.activity = activity;
        this.handler = handler;
        try {
            // If the base URL plus path is not a valid URI, uri stays null and the error is only
            // logged.
            uri = new URI(JwsSettings.getBaseUrl(activity) + handler.path);
        } catch (URISyntaxException e) {
            Log.e("JwsTaskCookie", e.toString(), e);
        }
        // Credentials and key are read once, so later settings changes do not affect this task.
        userName = JwsSettings.getUserName(activity);
        password = JwsSettings.getPassword(activity);
        apiKey = JwsSettings.getApiKey(activity, activity.getString(R.string.pref_api_key));
        this.httpClient = client;
    }

    @Override
    protected final Object doInBackground(LinkedHashMap<String, String>... params) {
        // Each argument is read as a map of query parameters; see request.
        return request(params);
    }

    @Override
    protected final void onPreExecute() {
        activity.setProgressBarIndeterminateVisibility(true);
    }

    @Override
    protected final void onPostExecute(Object handler) {
        ResponseData hoge = (ResponseData) handler;
        // Reuses onCancelled to hide the progress indicator before the listener runs.
        onCancelled();
        // The listener gets the handler even on failure. Only a 200 response with a body is parsed
        // into it.
        if (listener != null)
            listener.onResult(hoge);
    }

    @Override
    protected final void onCancelled() {
        activity.setProgressBarIndeterminateVisibility(false);
    }

    /**
     * リクエスト処理.
     */
    private H request(LinkedHashMap<String, String>... params) {
        List<ch.boye.httpclientandroidlib.d.l> nameValuePairs = new ArrayList<ch.boye.httpclientandroidlib.d.l>();
        if (params != null) {
            // Maps are flattened in the order given, each in insertion order. Null maps are
            // skipped, and a key present in several maps is sent several times.
            for (LinkedHashMap<String, String> map : params) {
                if (map != null) {
                    for (Map.Entry<String, String> e : map.entrySet())
                        nameValuePairs.add(new ch.boye.httpclientandroidlib.d.l(e.getKey(), e.getValue()));
                }
            }
        }
        // The API key is always appended last under "key", after any caller entries.
        nameValuePairs.add(new ch.boye.httpclientandroidlib.d.l("key", apiKey));

        ch.boye.httpclientandroidlib.e.d httpParams = httpClient.a();
        ch.boye.httpclientandroidlib.e.c.a(httpParams, 10000);
        ch.boye.httpclientandroidlib.e.c.b(httpParams);

        // Credentials are set only when a user name is configured and the URI was valid.
        if (userName != null && userName.length() > 0 && uri != null) {
            httpClient.d().a(
                    new ch.boye.httpclientandroidlib.auth.d(uri.getHost(), uri.getPort()),
                    new ch.boye.httpclientandroidlib.auth.k(userName, password));
        }

        try {
            final URI uri2 = ch.boye.httpclientandroidlib.client.d.b.a(
                    uri.getScheme(),
                    uri.getHost(),
                    uri.getPort(),
                    uri.getPath(),
                    ch.boye.httpclientandroidlib.client.d.c.a(nameValuePairs, "UTF-8"),
                    uri.getFragment());
            ch.boye.httpclientandroidlib.client.a.b httpGet = new ch.boye.httpclientandroidlib.client.a.b(uri2);
            try {
                ch.boye.httpclientandroidlib.q res = httpClient.a(httpGet);
                // statusCode is recorded before the 200 check, so a listener can tell a non-200
                // reply apart.
                handler.statusCode = res.a().b();
                if (res.a().b() == 200 && res.b() != null) {
                    ch.boye.httpclientandroidlib.b.c httpEntity = new ch.boye.httpclientandroidlib.b.c(res.b());
                    try {
                        InputStream in = httpEntity.f();
                        try {
                            SAXParserFactory.newInstance().newSAXParser()
                                    .parse(in, handler);
                            // Returning here still runs both finally blocks, stream first and then
                            // entity, and skips the call at the end of the method.
                            return handler;
                        } finally {
                            in.close();
                        }
                    } finally {
                        httpEntity.h();
                    }
                } else if (res.b() != null) {
                    // Any other status's body is released too, which frees the pooled connection.
                    new ch.boye.httpclientandroidlib.b.c(res.b()).h();
                }
            } catch (Exception e) {
                // 通信・解析に失敗したらリクエストを中断する
                Log.e("JwsTaskCookie", e.toString(), e);
                handler.statusCode = 0;
                httpGet.h();
            }
        } catch (Exception e) {
            Log.e("JwsTaskCookie", e.toString(), e);
        }
        // Reached only when nothing was parsed: a non-200 status, no body, or an exception.
        JalanOnsenApplication.analyticsTracker.d();
        return handler;
    }
}
