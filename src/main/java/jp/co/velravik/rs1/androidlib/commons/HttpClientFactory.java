/*
 * Builds an Apache HttpClient with a thread-safe, pooling connection manager, so one client can
 * serve concurrent requests. The caller supplies both the parameters and the scheme registry.
 */
package jp.co.velravik.rs1.androidlib.commons;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * Makes HTTP clients that may be shared by several threads.
 */
public final class HttpClientFactory {

    private HttpClientFactory() {
    }

    /**
     * A client (a {@link DefaultHttpClient}) with the given parameters, pooling connections over
     * the given schemes.
     *
     * @param context not needed; may be null
     */
    public static HttpClient create(Context context, HttpParams params,
            SchemeRegistry schemeRegistry) {
        // The same params object configures both the connection manager and the client, so
        // settings placed there apply to both.
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
    }
}
